/*
 * A Quartz job that, on each scheduled run, calls PrijemObjednavekService.prijmiNoveObjednavky.
 * The service is injected by autowiring or set through the setter before execution.
 */
package cz.brireno.eshop.admin.service;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class PrijemObjednavekJob extends QuartzJobBean
{
	
	@Autowired
	private PrijemObjednavekService prijemObjednavekService;
	
	@Override
	protected void executeInternal(JobExecutionContext context) throws JobExecutionException
	{
		// Runtime exceptions from the service propagate out of the job unwrapped.
		prijemObjednavekService.prijmiNoveObjednavky();
	}
	
	public void setPrijemObjednavekService(PrijemObjednavekService prijemObjednavekService)
	{
		this.prijemObjednavekService = prijemObjednavekService;
	}
	
}
