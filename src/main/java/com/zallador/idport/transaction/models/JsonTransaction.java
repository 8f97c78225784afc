/*
 * Builds a transaction from a JSON document. The constructor stores the object and immediately
 * runs parseTransaction, which fills the inherited brand, channel, keyboard flag, header and
 * detail list. parseDetail handles each detail entry recursively, dropping hidden and unknown
 * types and setting a sensitive entry aside in summaryDetail. When parcelled, the raw JSON string
 * and summaryDetail are appended after the base Transaction fields, and the Parcel constructor
 * reads them back without parsing again.
 */
package com.zallador.idport.transaction.models;

import app.qr2.UnsupportedJsonVersionException;

import logging2.Logger;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonTransaction extends Transaction {
    private final JSONObject json;
    /**
     * Set only by a detail of type sensitive. A later sensitive entry replaces an earlier one.
     */
    private Detail summaryDetail = null;

    JsonTransaction(JSONObject json) throws Exception {
        this.json = json;
        parseTransaction();
    }

    private void parseHeader(JSONObject headerJson) throws JSONException {
        header.setTitle(headerJson.getString("title"));
        header.setDescription(headerJson.optString("desc", null));
        header.setSummary1(headerJson.optString("summary1", null));
        JSONObject detail = headerJson.optJSONObject("summary2");
        if (detail != null) {
            // A sensitive summary2 yields null here, so summary2 is set to null and the entry goes
            // to summaryDetail instead.
            Detail summaryDetailTemp = parseDetail(detail, false);
            header.setSummary2(summaryDetailTemp);
        }
    }

    /**
     * Returns null for hidden, sensitive and any unrecognised type string, so callers must skip
     * null results. A missing type counts as standard.
     */
    private Detail parseDetail(JSONObject detailJson, boolean wide) throws JSONException {
        Detail detail = null;
        final String type = detailJson.optString("type", "standard");
        switch (type) {
            case "hidden":
                break;
            case "sensitive":
                // kept aside instead of being returned as a listed detail
                summaryDetail = new Detail(3, detailJson.optString("label", null), detailJson.optString("value", null), detailJson.optString("alias", null), false);
                break;
            case "collection":
                List<Detail> collection = new ArrayList<>();
                // The value is an array of rows, each an array of column objects. All rows are
                // flattened into one list, and only the first column of each row is wide. For
                // [[a,b],[c]] the list is a (wide), b, c (wide).
                final JSONArray collectionRow = detailJson.getJSONArray("value");
                final int rowCount = collectionRow.length();
                for (int i = 0; i < rowCount; i++) {
                    final JSONArray collectionColumn = collectionRow.getJSONArray(i);
                    boolean wideColumn = true;
                    final int columnCount = collectionColumn.length();
                    for (int j = 0; j < columnCount; j++) {
                        Detail subDetail = parseDetail(collectionColumn.getJSONObject(j), wideColumn);
                        if (subDetail != null) {
                            collection.add(subDetail);
                        }
                        wideColumn = false;
                    }
                }
                detail = new Detail(detailJson.optString("label", null), collection);
                break;
            case "standard":
                detail = new Detail(1, detailJson.optString("label", null), detailJson.optString("value", null), detailJson.optString("alias", null), wide);
                break;
        }
        return detail;
    }

    void parseTransaction() throws Exception {
        // Only version 1 is accepted. Channel tpp and id, showKeyboard and header are required and
        // throw JSONException if absent. Brand defaults to 1, and name, app and detail are
        // optional.
        final int version = json.getInt("version");
        switch (version) {
            case 1:
                brand = json.optInt("brand", 1);
                final JSONObject channel_json = json.getJSONObject("channel");
                final boolean tpp = channel_json.getBoolean("tpp");
                final String id = channel_json.getString("id");
                channel = new Channel(tpp, id, channel_json.optString("name", null), channel_json.optString("app", null));
                showKeyboard = json.getInt("showKeyboard") == 1;
                parseHeader(json.getJSONObject("header"));
                JSONArray details = json.optJSONArray("detail");
                if (details != null) {
                    final int detailsCount = details.length();
                    if (detailsCount > 0) {
                        for (int i = 0; i < detailsCount; i++) {
                            JSONObject detail = details.getJSONObject(i);
                            Detail detailTemp = parseDetail(detail, false);
                            if (detailTemp != null) {
                                this.details.add(detailTemp);
                            }
                        }
                    }
                }
                break;
            default:
                throw new UnsupportedJsonVersionException("Unsupported JSON version, expecting 1, found " + version);
        }
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(json.toString());
        parcel.writeParcelable(summaryDetail, i);
    }

    JsonTransaction(Parcel in) {
        super(in);
        JSONObject temp = null;
        // A string that does not parse is only logged, which leaves json null. The header and
        // details still come from the base Parcel data.
        try {
            temp = new JSONObject(in.readString());
        } catch (JSONException e) {
            Logger.logException(e,false);
        }
        json = temp;
        summaryDetail = in.readParcelable(Detail.class.getClassLoader());
    }
}
