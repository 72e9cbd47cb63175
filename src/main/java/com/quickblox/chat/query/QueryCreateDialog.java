/*
 * Builds the POST request that creates a dialog by turning the held QBChatDialog into request
 * parameters: name and photo when set, the type code, a comma-joined occupant list when non-empty,
 * and each custom field. A null dialog leaves only the inherited parameters.
 */
package com.quickblox.chat.query;

import android.text.TextUtils;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.RestMethod;
import com.quickblox.core.rest.RestRequest;

import java.util.List;
import java.util.Map;

public class QueryCreateDialog extends QueryAbsDialog {

    private QBChatDialog dialog;

    public QueryCreateDialog(QBChatDialog QBChatDialog) {
        this.dialog = QBChatDialog;
    }

    @Override
    public void setMethod(RestRequest request) {
        request.setMethod(RestMethod.POST);
    }

    @Override
    public void setParams(RestRequest request) {
        super.setParams(request);

        Map<String, Object> params = request.getParameters();

        if (dialog != null) {

            if (dialog.getName() != null) {
                params.put("name", dialog.getName());
            }
            if (dialog.getPhoto() != null) {
                params.put("photo", dialog.getPhoto());
            }

            // The type is required, because getType() is dereferenced without a null check.
            params.put("type", dialog.getType().getCode());

            List<Integer> opponentsIds = dialog.getOccupants();
            if (opponentsIds != null && opponentsIds.size() > 0) {
                // Occupants
                params.put("occupants_ids", TextUtils.join(",", opponentsIds));
            }

            if (dialog.getCustomData() != null) {
                // Custom fields
                Map<?, ?> customFields = dialog.getCustomData().getFields();
                if(customFields != null) {
                    for (Object key : customFields.keySet()) {
                        Object value = customFields.get(key);

                        // List values are flattened to a comma list, e.g. [1, 2, 3] becomes
                        // "1,2,3". Other values are sent through toString, so keys must be Strings
                        // and values non-null.
                        if (value instanceof List) {
                            value = TextUtils.join(",", (List<?>) value);
                        }

                        putValue(params, (String) key, value.toString());
                    }
                }
            }
        }
    }
}
