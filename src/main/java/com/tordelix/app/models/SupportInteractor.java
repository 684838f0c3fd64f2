/*
 * Declares support-information access: a fetch by type from the server, and reading or writing a
 * local copy through a Context.
 */
package com.tordelix.app.models;

import android.content.Context;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.SupportInfo;

public interface SupportInteractor extends BaseInteractor {
    void loadSupportInfo(int type, RequestCallback<SupportInfo> callback);

    SupportInfo loadLocalSupportInfo(Context context);

    void saveLocalSupportInfo(Context context, SupportInfo supportInfo);

}
