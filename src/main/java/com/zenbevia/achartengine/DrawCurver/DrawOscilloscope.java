package com.zenbevia.achartengine.DrawCurver;

import android.graphics.Color;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class DrawOscilloscope extends Multimeter{
	public DrawOscilloscope(){
		
	}
	public void InitializationDrawOscilloscope(double maxV)
	{
		// reset() swaps in a fresh dataset and renderer, so earlier series and settings are
		// dropped before the multimeter defaults are applied.
		reset();
		InitializationMultimeter();
		//只显示主要部分，其余部分不显示
		mRenderer.setShowLegend(false);
		mRenderer.setXLabels(0);
		mRenderer.setYLabels(0);
		mRenderer.setGridColor(Color.GRAY);
		mRenderer.setPointSize(4);
		
		mRenderer.setMargins(new int[] { 30, 20, 30, 15 });
		int offset = -150;
		// With offset fixed at -150 this test is always false, so the axis range here is never
		// applied.
		if (offset > 450) {
			mRenderer.setXAxisMin(0);
			mRenderer.setXAxisMax(300);
		}
	}

	public void reset()
	{
		mDataset = new XYMultipleSeriesDataset();
		mRenderer = new XYMultipleSeriesRenderer();
		
	}


}
