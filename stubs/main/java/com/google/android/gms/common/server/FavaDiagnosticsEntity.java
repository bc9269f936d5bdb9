// Stands in for com.google.android.gms.common.server.FavaDiagnosticsEntity: a version code, a field name and a field id.
package com.google.android.gms.common.server;

public final class FavaDiagnosticsEntity {
    public final int versionCode;
    public final String fieldName;
    public final int fieldId;

    public FavaDiagnosticsEntity(int versionCode, String fieldName, int fieldId) {
        this.versionCode = versionCode;
        this.fieldName = fieldName;
        this.fieldId = fieldId;
    }
}
