/*
 * Re-decodes strings between a program encoding and a database encoding: each method encodes the
 * text to bytes with one charset name and decodes those bytes with the other.
 */
package com.dalverix.commons.cdao.util;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * 資料編碼轉換器
 * 進出資料庫編碼時使用, 可分為進出資料庫編碼
 */
public class EncodingTransformer implements Serializable {
    private static final long serialVersionUID = -1164998022240138879L;
    private String pg_encoding, db_encoding;

    public EncodingTransformer(String pg_encoding, String db_encoding) {
        this.pg_encoding = pg_encoding;
        this.db_encoding = db_encoding;
    }

    public String encodingFromDB(String transString) {
        // Null yields null; an unsupported charset name makes both methods return the input
        // unchanged rather than throw.
        if (transString == null)
            return null;
        try {
            return new String(transString.getBytes(db_encoding), pg_encoding);
        } catch (UnsupportedEncodingException e) {
            return transString;
        }
    }

    public String encodingToDB(String transString) {
        if (transString == null)
            return null;
        try {
            // The reverse of encodingFromDB: pg_encoding bytes are read as db_encoding.
            return new String(transString.getBytes(pg_encoding), db_encoding);
        } catch (UnsupportedEncodingException e) {
            return transString;
        }

    }
}
