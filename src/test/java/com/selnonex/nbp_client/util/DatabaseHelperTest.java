package com.selnonex.nbp_client.util;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnonex.nbp_client.cia.CiaDao;
import com.selnonex.nbp_client.cia.CiaInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    @Test
    public void opensWithAllTablesAndKeepsCiaRecords() {
        SQLiteDatabase db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
                .getWritableDatabase();
        Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table'"
                + " AND name IN ('epg_table','t_cia','t_favorite','t_pay')", null);
        c.moveToFirst();
        assertEquals(4, c.getInt(0));
        c.close();

        CiaDao dao = CiaDao.getInstance(RuntimeEnvironment.getApplication());
        dao.insert("cmVwb3J0");
        List records = dao.queryAll("50");
        assertEquals(1, records.size());
        CiaInfo info = (CiaInfo) records.get(0);
        assertEquals("cmVwb3J0", info.getData());
        dao.deleteById(info.getRecordId());
        assertEquals(0, dao.queryAll(null).size());
    }
}
