package br.com.bellalio.wifi.account.domain.request;

/**
 * Body of the pre-authentication check (POST /cm/api/preauth).
 */
public class PreAuthRequest {

    private final String username;
    private final String password;

    private PreAuthRequest(Builder builder) {
        this.username = builder.username;
        this.password = builder.password;
    }

    public static class Builder {

        private String username;
        private String password;

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public PreAuthRequest build() {
            return new PreAuthRequest(this);
        }
    }
}
