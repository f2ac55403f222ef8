/*
 * Keeps favorite channels in the SQLite table t_favorite, one row per service id and gateway
 * operator id, through a single shared instance. Reads return only the current operator's rows
 * whose service id ChannelManager currently lists, and indexOfService and isFavorite are built on
 * that filtered list. Each write reopens the database if it was closed and then calls
 * ChannelManager.registerFavoriteCategory, so the favorites category follows the table.
 */
package com.selnonex.nbp_client.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnonex.nbp_client.channel.ChannelManager;
import com.selnonex.nbp_client.gateway.GatewayVersionInfoManager;
import com.selnonex.nbp_client.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteStore {
    /**
     * volatile together with the double check in getInstance makes a fully built instance visible
     * to other threads; the Context passed in matters only on the first call.
     */
    private static volatile FavoriteStore instance = null;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * Rebuilt on each isFavorite call and not read anywhere else here.
     */
    private Map serviceMap;

    private FavoriteStore(Context context) {
        this.dbHelper = DatabaseHelper.getInstance(context);
        this.database = dbHelper.getWritableDatabase();
    }

    public static FavoriteStore getInstance(Context context) {
        if (instance == null) {
            synchronized (FavoriteStore.class) {
                if (instance == null) {
                    instance = new FavoriteStore(context);
                }
            }
        }
        return instance;
    }

    public final List getFavorites() {
        GatewayVersionInfoManager.getInstance();
        String operatorId = GatewayVersionInfoManager.getOperatorId();
        List serviceIds = ChannelManager.getInstance().getServiceIds();
        List favorites = new ArrayList();
        if (!this.database.isOpen()) {
            this.database = this.dbHelper.getWritableDatabase();
        }

        // The operator filter limits the result to favorites saved under the gateway operator id
        // returned now.
        Cursor cursor = this.database.query("t_favorite", null,
                "  GATEWAY_OPERID =?", new String[]{operatorId}, null, null, null, null);

        // Rows whose SERVICE_ID is not among the current service ids are skipped, not deleted.
        // They reappear once that channel exists again. No matching rows gives an empty list,
        // never null.
        while (cursor.moveToNext()) {
            FavoriteInfo info = new FavoriteInfo();
            info.setId(cursor.getInt(cursor.getColumnIndex("id")));
            String serviceId = cursor.getString(cursor.getColumnIndex("SERVICE_ID"));
            if (serviceIds.contains(serviceId)) {
                info.setServiceId(serviceId);
                info.setServiceName(cursor.getString(cursor.getColumnIndex("SERVICE_NAME")));
                // gatewayMac is filled from the GATEWAY_OPERID column, not from a MAC column.
                info.setGatewayMac(cursor.getString(cursor.getColumnIndex("GATEWAY_OPERID")));
                favorites.add(info);
            }
        }

        cursor.close();
        return favorites;
    }

    public final boolean removeById(int id) {
        if (!this.database.isOpen()) {
            this.database = this.dbHelper.getWritableDatabase();
        }

        // delete reports a count of rows, so this method returns true whenever the delete ran on
        // an open database, even if no row had this id.
        long result = -1L;
        if (this.database != null && this.database.isOpen()) {
            result = this.database.delete("t_favorite", "id=?",
                    new String[]{String.valueOf(id)});
        }
        ChannelManager.getInstance().registerFavoriteCategory();
        return -1L != result;
    }

    public final boolean addFavorite(FavoriteInfo info) {
        GatewayVersionInfoManager.getInstance();
        String operatorId = GatewayVersionInfoManager.getOperatorId();
        ContentValues values = new ContentValues();
        values.put("SERVICE_ID", info.getServiceId());
        values.put("SERVICE_NAME", info.getServiceName());
        values.put("GATEWAY_OPERID", operatorId);


        if (!this.database.isOpen()) {
            this.database = this.dbHelper.getWritableDatabase();
        }

        long result = -1L;
        if (this.database != null && this.database.isOpen()) {
            // insert returns -1 on error, which makes this method return false; "id" is the column
            // set to NULL if the values were empty.
            result = this.database.insert("t_favorite", "id", values);
        }
        ChannelManager.getInstance().registerFavoriteCategory();
        return -1L != result;
    }

    public final boolean removeByServiceId(String serviceId) {
        GatewayVersionInfoManager.getInstance();
        String operatorId = GatewayVersionInfoManager.getOperatorId();

        if (!this.database.isOpen()) {
            this.database = this.dbHelper.getWritableDatabase();
        }

        long result = -1L;
        if (this.database != null && this.database.isOpen()) {
            // Deletes every row with this service id under the current operator, so any duplicates
            // are removed together.
            result = this.database.delete("t_favorite",
                    "SERVICE_ID=? AND GATEWAY_OPERID =?", new String[]{String.valueOf(serviceId), operatorId});
        }
        ChannelManager.getInstance().registerFavoriteCategory();
        return -1L != result;
    }

    public final Integer indexOfService(String serviceId) {
        // The index is into the filtered list, matching the row positions the fragment shows; the
        // result is null when the service is not among them.
        List favorites = this.getFavorites();
        int i = 0;

        for (int size = favorites.size(); i < size; ++i) {
            if (((FavoriteInfo) favorites.get(i)).getServiceId().equals(serviceId)) {
                return i;
            }
        }

        return null;
    }

    public final boolean isFavorite(String serviceId) {
        GatewayVersionInfoManager.getInstance();
        String operatorId = GatewayVersionInfoManager.getOperatorId();

        this.serviceMap = new HashMap();
        List favorites = this.getFavorites();
        int i = 0;

        for (int size = favorites.size(); i < size; ++i) {
            FavoriteInfo favItem = (FavoriteInfo) favorites.get(i);
            this.serviceMap.put(favItem.getServiceId() + "_" + operatorId, favItem);
        }

        // Keys are the service id, "_", then the operator id, so the argument must already be in
        // that form, e.g. "S1_OP9" for service S1 under operator OP9; a bare service id never
        // matches.
        return this.serviceMap.get(serviceId) != null;
    }
}
