package br.com.bellalio.wifi.account.domain.request;

/**
 * Body of the Claro registration (POST /cm/api/clarowifi/user).
 */
public class ClaroRegistrationRequest {

    private final String document;
    private final String dateOfBirth;
    private final String cellphone;
    private final String email;
    private final String login;
    private final String password;

    private ClaroRegistrationRequest(Builder builder) {
        this.document = builder.document;
        this.dateOfBirth = builder.dateOfBirth;
        this.cellphone = builder.cellphone;
        this.email = builder.email;
        this.login = builder.login;
        this.password = builder.password;
    }

    public static class Builder {

        private String document;
        private String dateOfBirth;
        private String cellphone;
        private String email;
        private String login;
        private String password;

        public Builder document(String document) {
            this.document = document;
            return this;
        }

        public Builder dateOfBirth(String dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
            return this;
        }

        public Builder cellphone(String cellphone) {
            this.cellphone = cellphone;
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

        public ClaroRegistrationRequest build() {
            return new ClaroRegistrationRequest(this);
        }
    }
}
