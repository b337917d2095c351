/*
 * Modal window whose DetailViewer, bound to VovyrobekDS, shows one wholesale product;
 * VovyrobkyList fills it with fetchData just before showing it, and it closes on Escape or a click
 * outside.
 */
package cz.brireno.eshop.client;

import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.viewer.DetailViewer;

import cz.brireno.eshop.client.data.VovyrobekDS;

public class VovyrobekDetailWindow extends Window {
    final DetailViewer detailViewer = new DetailViewer();
    
    VovyrobekDetailWindow() {
        setTitle("Výrobek velkoskladu a");
        setWidth("50%");
        setHeight("90%");
        setIsModal(true);
        setShowModalMask(true);
        centerInPage();                

        detailViewer.setDataSource(VovyrobekDS.getInstance());

        addItem(detailViewer);

        setDismissOnEscape(true);
        setDismissOnOutsideClick(true);
        
    }
    
}
