/*
 * Seeds the database with one sample engineer, one record for that engineer and one history entry
 * for that record, opening the shared DaoCenter around the three inserts and closing it
 * afterwards. The record and history rows point at engineer and record ID 1, so they only link up
 * when those inserts are given ID 1, as in empty tables.
 */
package com.norribex.iDMM.activities.engineer;

import android.content.Context;

import com.norribex.iDMM.dao.DaoCenter;
import com.norribex.iDMM.dao.EngineerDao;
import com.norribex.iDMM.dao.EngineerRecordDao;
import com.norribex.iDMM.dao.HistoryDetailDao;
import com.norribex.iDMM.vo.Engineer;
import com.norribex.iDMM.vo.EngineerRecord;
import com.norribex.iDMM.vo.HistoryDetail;

public class EngineerTestDataSetter 
{
	Context context;
	EngineerDao engineerDao;
	DaoCenter daoCenter;
	EngineerRecordDao engineerRecordDao;
	HistoryDetailDao historyDetailDao;
	/**
	 * Only stores the context; nothing touches the database until setData runs.
	 */
	EngineerTestDataSetter(Context context)
	{
		this.context = context;
	}
	public void setData()
	{
		daoCenter = DaoCenter.getInstance();
		engineerDao = EngineerDao.getInstance();
		engineerRecordDao = EngineerRecordDao.getInstance();
		historyDetailDao = HistoryDetailDao.getInstance();
		// initDaoCenter must get the context before open is called, and the DAO singletons fetched
		// above are used only after this point.
		daoCenter.initDaoCenter(context);
		daoCenter.open();
		Engineer engineer = new Engineer();
		engineer.setEngineerCreateTime("today");
		engineer.setEngineerIntroduction("nothing");
		engineer.setEngineerName("Engineer1");
		engineer.setEngineerPicture("/sdcard/new.jpg");
		engineerDao.add(engineer);
		EngineerRecord engineerRecord = new EngineerRecord();
		engineerRecord.setEngineerID(1);
		engineerRecord.setEngineerRecordGps("Guangzhou");
		engineerRecord.setEngineerRecordName("Record 1");
		engineerRecord.setEngineerRecordNote("Nothing");
		engineerRecord.setEngineerRecordPicture("/sdcard/new.jpg");
		engineerRecord.setEngineerRecordSampleRate("1/2");
		engineerRecord.setEngineerRecordSampleSize(100);
		engineerRecord.setEngineerRecordTime("19890422");
		engineerRecord.setEngineerRecordType("A");
		engineerRecordDao.add(engineerRecord);
		HistoryDetail  historyDetail  =  new HistoryDetail();
		historyDetail.setEngineerID(1);
		historyDetail.setEngineerRecordID(1);
		historyDetail.setRecordNumber(1);
		historyDetail.setRecordTime("1501");
		historyDetail.setValue(10.0F);
		historyDetail.setValueName("no name");
		historyDetailDao.add(historyDetail);
		// Closing here means every add above must run while the DaoCenter is open; any later
		// database work has to open it again.
		daoCenter.close();
	}

}
