// Stand-in for Acp's AcpOptions (not served): the permissions of one request.
package com.mylhyl.acp;

public class AcpOptions {

    private final String[] permissions;

    private AcpOptions(String[] permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public static class Builder {

        private String[] permissions = new String[0];

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /** The rationale dialog is not shown by this stand-in, so its text is not kept. */
        public Builder setRationalMessage(String message) {
            return this;
        }

        public Builder setRationalBtn(String text) {
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(permissions);
        }
    }
}
