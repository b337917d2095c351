package cz.brireno.eshop.admin.service;

/**
 * Empty class: it declares no fields or methods.
 */
public class ReplikaceVyrobkuService {

}
