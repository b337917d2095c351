package cz.brireno.eshop.client;

import com.smartgwt.client.widgets.Canvas;

/**
 * Supplies a panel together with its ID and description.
 */
public interface PanelFactory {

    public Canvas getPanel();

    /*
     * Unique ID of the panel.
     */
    public String getID();

    /*
     * Description of the panel.
     */
    public String getDescription();

}
