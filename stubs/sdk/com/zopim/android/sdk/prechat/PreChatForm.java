package com.zopim.android.sdk.prechat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the chat service's pre-chat form: which fields the visitor is asked for, and whether
 * each is required.
 */
public class PreChatForm {

    public enum Field { OPTIONAL, REQUIRED }

    private final Map<String, Field> fields;

    private PreChatForm(Map<String, Field> fields) {
        this.fields = fields;
    }

    /** The fields in the order they were set, by name. */
    public Map<String, Field> getFields() {
        return fields;
    }

    public static class Builder {
        private final Map<String, Field> fields = new LinkedHashMap<>();

        public Builder name(Field f) {
            fields.put("Name", f);
            return this;
        }

        public Builder email(Field f) {
            fields.put("Email", f);
            return this;
        }

        public Builder phoneNumber(Field f) {
            fields.put("Phone number", f);
            return this;
        }

        public Builder department(Field f) {
            fields.put("Department", f);
            return this;
        }

        public Builder message(Field f) {
            fields.put("Message", f);
            return this;
        }

        public PreChatForm build() {
            return new PreChatForm(fields);
        }
    }
}
