package br.com.bellalio.wifi.account.domain.request;

/**
 * Body of the Net registration (POST /cm/api/netwifi/user).
 */
public class NetRegistrationRequest {

    private final String document;
    private final String netCode;
    private final String email;
    private final String login;
    private final String password;

    private NetRegistrationRequest(Builder builder) {
        this.document = builder.document;
        this.netCode = builder.netCode;
        this.email = builder.email;
        this.login = builder.login;
        this.password = builder.password;
    }

    public static class Builder {

        private String document;
        private String netCode;
        private String email;
        private String login;
        private String password;

        public Builder document(String document) {
            this.document = document;
            return this;
        }

        public Builder netCode(String netCode) {
            this.netCode = netCode;
            return this;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder login(String login) {
            this.login = login;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public NetRegistrationRequest build() {
            return new NetRegistrationRequest(this);
        }
    }
}
