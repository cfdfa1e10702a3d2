/*
 * Extends the dataset holder with hit-testing of tapped screen points and a renderer style setup.
 * GetClickPointNum searches a list of points for one near a touch. InitializationMultimeter
 * applies text sizes, grid, zoom, colours and margins to the inherited renderer.
 */
package com.zenbevia.achartengine.DrawCurver;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;

public class Multimeter extends HistoryCurver{
	ArrayList<PointF> Ponts;
	public String chartTitle = "";
	/**
	 * Returns the index of the first point lying strictly within 20 units of the input on both
	 * axes, or -1 if none. For example, a tap at (100, 50) matches a point at (115, 40) but not
	 * one at (120, 50).
	 */
	public int GetClickPointNum(ArrayList<PointF> Points,int InputX,int InputY)
    {
    	int NumPoint = -1;
    	int PointCount = Points.size();
    	for(int i=0;i<PointCount;i++)
    	{
    		float Xnum = Points.get(i).x;
    		float Ynum = Points.get(i).y;
    		if((Xnum < (InputX + 20)) && (Xnum > (InputX - 20)) 
    				&& (Ynum < (InputY + 20)) && Ynum > (InputY - 20))
    		{
    			NumPoint = i;
    			break;
    		}
    	}
    	return NumPoint;
    }
	
	public void InitializationMultimeter()
    {
    	mRenderer.setAxisTitleTextSize(12);
        mRenderer.setChartTitleTextSize(20);
        mRenderer .setLabelsTextSize(12);
        mRenderer.setLegendTextSize(15);

        mRenderer.setLegendHeight(55);
    	
        mRenderer.setGridColor(Color.rgb(211, 211, 211)); //定义坐标尺颜色
        mRenderer.setShowGrid(true);	//True 显示坐标尺
        mRenderer.setZoomEnabled(true, true); //平移与放大缩小
        mRenderer.setZoomButtonsVisible(false); //不显示放大按钮
        
        mRenderer.setYLabels(10);
        mRenderer.setXLabels(15);
        mRenderer.setPointSize(3f); //设置点的大小
        
        mRenderer.setXAxisMin(1);

        mRenderer.setAxesColor(Color.YELLOW);
        
        // The title is read when this runs, so chartTitle must be set beforehand to take effect.
        mRenderer.setChartTitle(chartTitle); //设置名字
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT); 
        //设置没有曲线的地方所填充的颜色
        mRenderer.setMarginsColor(Color.rgb(195, 200, 203));
        mRenderer.setLabelsColor(Color.RED);
        mRenderer.setAntialiasing(true);
        mRenderer.setMargins(new int[] { 30, 50, 10, 15 });
        //4边分别表示：上左下右
    }
}
