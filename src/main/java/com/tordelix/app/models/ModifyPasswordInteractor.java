/*
 * Declares changing the password given the current one, plus reading a stored configuration
 * string.
 */
package com.tordelix.app.models;

import com.tordelix.app.net.core.RequestCallback;
import com.tordelix.app.net.model.EmptyResult;

public interface ModifyPasswordInteractor extends BaseInteractor {

    void modifyPassword(String currentPassword, String newPassword, RequestCallback<EmptyResult> callback);

    String getConfigValue();
}
