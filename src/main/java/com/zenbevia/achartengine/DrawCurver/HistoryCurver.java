/*
 * Holds a public chart dataset and renderer, and adds or removes empty numbered series.
 */
package com.zenbevia.achartengine.DrawCurver;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class HistoryCurver {

	public XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();  
	
	public XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

    public void  AddCurve()
    {
    	// Names follow the current count, so a dataset that already holds two series gets "Data3".
    	XYSeries se = new XYSeries("Data" + (mDataset.getSeriesCount() + 1));
    	mDataset.addSeries(se);
	}    

    public void clearCurve()
    {
    	int clearNum = mDataset.getSeriesCount();
    	for(int i=0;i<clearNum;i++){
    		// Removing index 0 clearNum times empties the list without skipping entries that shift
    		// down.
    		mDataset.removeSeries(0);
    	}
    }
}
