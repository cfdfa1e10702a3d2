/*
 * Tests of the DAO singletons against the database that DaoCenter opens before each test. They
 * add, list, find, update and delete alarm records, engineers with their project records, and
 * histories with their sample details. The counts assume each test starts on an empty database.
 * The last test checks that one close() call does not end the connection for a second opener, and
 * that extra close() calls are harmless.
 */
package com.norribex.iDMM.dao;

import com.norribex.iDMM.vo.AlarmRecord;
import com.norribex.iDMM.vo.Engineer;
import com.norribex.iDMM.vo.EngineerRecord;
import com.norribex.iDMM.vo.History;
import com.norribex.iDMM.vo.HistoryDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    DaoCenter daoCenter;

    @Before
    public void open() {
        daoCenter = DaoCenter.getInstance();
        daoCenter.initDaoCenter(RuntimeEnvironment.getApplication());
        daoCenter.open();
    }

    /**
     * Builds an unsaved alarm record; the AC/DC field is always DC here.
     */
    static AlarmRecord alarm(String name, String type, int min, int max) {
        AlarmRecord record = new AlarmRecord();
        record.setAlarmName(name);
        record.setAlarmType(type);
        record.setAlarmAcdc("DC");
        record.setAlarmMin(min);
        record.setAlarmMax(max);
        return record;
    }

    @Test
    public void alarmRecordsAreAddedListedFoundUpdatedAndDeletedByRow() {
        AlarmRecordDao dao = AlarmRecordDao.getInstance();
        AlarmRecord a = alarm("a", "V", -5, 12), b = alarm("b", "mA", 0, 200);
        // add reports success with true, and the tests then read the new row id back from the
        // object itself.
        assertTrue(dao.add(a));
        assertTrue(dao.add(b));
        assertEquals(2, dao.getAllAlarmRecord().size());
        AlarmRecord found = dao.findAlarmRecordById(a.getAlarmID());
        assertEquals("a", found.getAlarmName());
        assertEquals("V", found.getAlarmType());
        assertEquals("DC", found.getAlarmAcdc());
        assertEquals(-5, found.getAlarmMin());
        assertEquals(12, found.getAlarmMax());

        a.setAlarmMax(50);
        assertTrue(dao.update(a));
        assertEquals(50, dao.findAlarmRecordById(a.getAlarmID()).getAlarmMax());
        // The update changed only the row of a, so b still has its own maximum.
        assertEquals(200, dao.findAlarmRecordById(b.getAlarmID()).getAlarmMax());

        assertTrue(dao.delete(a));
        assertNull(dao.findAlarmRecordById(a.getAlarmID()));
        assertEquals("b", dao.getAllAlarmRecord().get(0).getAlarmName());
        assertTrue(dao.deleteAll());
        // With the table already empty, a second deleteAll is expected to report false.
        assertFalse(dao.deleteAll());
    }

    @Test
    public void projectsAndTheirRecordsAreFoundByEngineer() {
        Engineer engineer = new Engineer();
        engineer.setEngineerName("Plant");
        engineer.setEngineerCreateTime("2026-12-01 10:00:00");
        engineer.setEngineerPicture("");
        int engineerId = (int) EngineerDao.getInstance().add(engineer);
        assertEquals("Plant", EngineerDao.getInstance().findEngineerById(engineerId).getEngineerName());

        EngineerRecordDao records = EngineerRecordDao.getInstance();
        EngineerRecord mine = new EngineerRecord(), other = new EngineerRecord();
        mine.setEngineerID(engineerId);
        mine.setEngineerRecordName("line 1");
        mine.setEngineerRecordSampleSize(3);
        // This record belongs to the next engineer id, so it must not show up in the lookup for
        // engineerId.
        other.setEngineerID(engineerId + 1);
        int mineId = records.add(mine);
        records.add(other);
        List<EngineerRecord> found = records.findRecordByEngineerId(engineerId);
        assertEquals(1, found.size());
        assertEquals("line 1", found.get(0).getEngineerRecordName());
        assertEquals(3, records.findRecordById(mineId).getEngineerRecordSampleSize());
        // An engineer with no records gives null, not an empty list.
        assertNull(records.findRecordByEngineerId(engineerId + 7));

        // Only this engineer's records go; the other engineer's record is still listed afterwards.
        records.deleteRecordListByEngineerId(engineerId);
        assertNull(records.findRecordByEngineerId(engineerId));
        assertEquals(1, records.getAllEngineerRecord().size());
        assertTrue(EngineerDao.getInstance().delete(engineer));
        assertTrue(EngineerDao.getInstance().getAllEngineer().isEmpty());
    }

    @Test
    public void historyIsFoundByTypeAndItsSamplesComeBackInOrder() {
        HistoryDao histories = HistoryDao.getInstance();
        History volts = new History(), ohms = new History();
        volts.setRecordType("V");
        volts.setRecordName("battery");
        ohms.setRecordType("K\u2126");
        histories.add(volts);
        histories.add(ohms);
        assertEquals("battery", histories.getHistoryListByType("V").get(0).getRecordName());
        assertEquals(1, histories.getHistoryListByType("K\u2126").size());
        // A type containing an apostrophe finds nothing and yields an empty list.
        assertTrue(histories.getHistoryListByType("it's").isEmpty());

        HistoryDetailDao details = HistoryDetailDao.getInstance();
        for (int i = 1; i <= 3; i++) {
            HistoryDetail detail = new HistoryDetail();
            detail.setHistoryRecordID(volts.getHistoryRecordID());
            detail.setRecordNumber(i);
            detail.setValue(1.5f * i);
            detail.setRecordUnit("V");
            details.add(detail);
        }
        // A project sample tied to engineer 4 and record 9, with no history id; the history
        // lookups must not return it.
        HistoryDetail project = new HistoryDetail();
        project.setEngineerID(4);
        project.setEngineerRecordID(9);
        project.setValue(-2.25f);
        details.add(project);

        // The _2 lookup returns the three samples in record-number order with their values: 1.5,
        // 3.0 and 4.5.
        List<HistoryDetail> samples = details.findHistoryDetailListByRecordID_2(volts.getHistoryRecordID());
        assertEquals(3, samples.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, samples.get(i).getRecordNumber());
            assertEquals(1.5f * (i + 1), samples.get(i).getValue(), 0);
        }
        assertEquals(3, details.findHistoryDetailListByRecordID(volts.getHistoryRecordID()).size());
        assertEquals(-2.25f, details.findEngineerDetailListByRecordID_2(4, 9).get(0).getValue(), 0);
        assertEquals(1, details.findEngineerList(4, 9).size());
        // A different record id for the same engineer finds nothing.
        assertTrue(details.findEngineerDetailListByRecordID_2(4, 8).isEmpty());

        samples.get(0).setValue(7f);
        assertTrue(details.update(samples.get(0)));
        assertEquals(7f, details.findHistoryDetailListByRecordID_2(volts.getHistoryRecordID()).get(0).getValue(), 0);
        // This list is fetched before the delete and keeps both entries afterwards, while a fresh
        // query sees only one.
        List<History> both = histories.getAllHistory();
        assertTrue(histories.delete(ohms));
        assertEquals(1, histories.getAllHistory().size());
        assertEquals(2, both.size());
    }

    @Test
    public void closeLeavesAnotherCallersConnectionOpenAndMayBeRepeated() {
        AlarmRecordDao.getInstance().add(alarm("c", "V", 0, 1));
        // A second init and open stands for another caller sharing the same connection.
        daoCenter.initDaoCenter(RuntimeEnvironment.getApplication());
        daoCenter.open();
        android.database.Cursor cursor = daoCenter.getDao().getDB().rawQuery(
                "select alarmName from Alarm_record_table", null);
        // After one close the cursor still reads its row, so the connection the first caller
        // opened stays usable.
        daoCenter.close();
        assertTrue(cursor.moveToFirst());
        assertEquals("c", cursor.getString(0));
        cursor.close();
        // Further close calls must not throw, and the DAO can still query afterwards.
        daoCenter.close();
        daoCenter.close();
        assertEquals(1, AlarmRecordDao.getInstance().getAllAlarmRecord().size());
    }
}
