package com.quickblox.chat.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Stand-in for QuickBlox's com.quickblox.chat.model.QBDialogDeserializer (SDK 3.x): reads a dialog
 * as the REST API sends it (_id, name, photo, type code, occupants_ids, data).
 */
public class QBDialogDeserializer implements JsonDeserializer<QBChatDialog> {

    @Override
    public QBChatDialog deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        QBChatDialog dialog = new QBChatDialog();
        dialog.dialogId = text(object, "_id");
        dialog.name = text(object, "name");
        dialog.photo = text(object, "photo");
        if (object.has("type") && !object.get("type").isJsonNull()) {
            dialog.type = QBDialogType.parseByCode(object.get("type").getAsInt());
        }
        if (object.has("occupants_ids") && object.get("occupants_ids").isJsonArray()) {
            for (JsonElement id : object.getAsJsonArray("occupants_ids")) {
                dialog.occupants.add(id.getAsInt());
            }
        }
        if (object.has("data") && object.get("data").isJsonObject()) {
            dialog.customData = context.deserialize(object.get("data"), QBDialogCustomData.class);
        }
        return dialog;
    }

    static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }
}
