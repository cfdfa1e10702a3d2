/*
 * Callback taking an AlarmRecord together with an int flag from the caller.
 */
package com.norribex.iDMM.listeners;

import com.norribex.iDMM.vo.AlarmRecord;

public interface ToolsOnclick {
	public void toolsOnclick(AlarmRecord record, int flag);
	
}
