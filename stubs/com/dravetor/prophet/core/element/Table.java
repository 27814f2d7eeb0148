/*
 * Stand-in for the platform SDK's table element (not served by any registry): only the schema
 * term that this project reads and writes. Gson reads and writes a term as {"name","type"}.
 */
package com.dravetor.prophet.core.element;

import java.io.Serializable;

public class Table {

    public static class SchemaTerm implements Serializable {
        private String name;
        private String type;

        public SchemaTerm() {
        }

        public SchemaTerm(String name, String type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
