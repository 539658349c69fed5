package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the account API (the operator's connection-manager service, not reachable here):
 * keeps the Net and Claro accounts that register through it, checks a username and password
 * (pre-authentication), answers password recovery by CPF/CNPJ, and keeps the social-network
 * (Facebook-sponsored) users. Bad input is refused with the error shape the app reads.
 */
public final class AccountApi implements LocalServer.ApiPart {

    /** A Net or Claro account. Sponsored (social) users are kept apart, in socialUsers. */
    static final class Account {
        String operator;
        String document;
        String netCode;
        String dateOfBirth;
        String cellphone;
        String email;
        String login;
        String password;
    }

    /** A user signed up through a social network. */
    static final class SocialUser {
        String socialNetworkName;
        String socialNetworkId;
        String login;
        String password;
        String accessToken;
        String socialAccessToken;
        String firstName;
        String lastName;
        String birthday;
        String gender;
        String document;
        String applicationName;
        String networkKey;
        String realm;
        long createDate;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, SocialUser> socialUsers = new LinkedHashMap<>();
    private final List<String> recoveryMails = new ArrayList<>();

    @Override
    public void register(LocalServer server) {
        server.route("POST", "/cm/api/netwifi/user", this::saveNetAccount);
        server.route("POST", "/cm/api/clarowifi/user", this::saveClaroAccount);
        server.route("POST", "/cm/api/netwifi/changePassword/([^/]*)", this::recoverAccount);
        server.route("POST", "/cm/api/preauth", this::preAuth);
        server.route("GET", "/api/mcare-social-network/socialNetwork/getUser/([^/]+)/socialNetworkId/([^/]+)", this::getUserBySocialId);
        server.route("GET", "/api/mcare-social-network/socialNetwork/getUser/([^/]+)/login/([^/]+)", this::getUserByLogin);
        server.route("POST", "/api/mcare-apolo-social-network/socialUser/?", this::createSocialUser);
        server.route("GET", "/account/signup", request -> new LocalServer.Response(200, "text/html; charset=utf-8",
                "<html><body><h1>Cadastro</h1><p>Contas Net: use \"Cadastre-se\" no aplicativo. "
                        + "Clientes Claro: entre com o número do celular.</p></body></html>"));
    }

    /** The e-mails the password recovery sent, in order, as "address: text". */
    public synchronized List<String> recoveryMails() {
        return new ArrayList<>(recoveryMails);
    }

    // ---- Net and Claro accounts

    private synchronized LocalServer.Response saveNetAccount(LocalServer.Request request) {
        JsonObject body = parse(request);
        if (body == null) {
            return serviceError(400, "Requisição inválida.");
        }
        Account account = new Account();
        account.operator = "NET";
        account.document = digits(string(body, "document"));
        account.netCode = string(body, "netCode");
        account.email = string(body, "email");
        account.login = string(body, "login");
        account.password = string(body, "password");
        String refusal = checkDocument(account.document);
        if (refusal == null && (account.netCode == null || !account.netCode.matches("\\d{12}"))) {
            refusal = "O código Net deve ter 12 números.";
        }
        if (refusal == null) {
            refusal = checkCommon(account);
        }
        return refusal != null ? serviceError(400, refusal) : store(account);
    }

    private synchronized LocalServer.Response saveClaroAccount(LocalServer.Request request) {
        JsonObject body = parse(request);
        if (body == null) {
            return serviceError(400, "Requisição inválida.");
        }
        Account account = new Account();
        account.operator = "CLARO";
        account.document = digits(string(body, "document"));
        account.dateOfBirth = string(body, "dateOfBirth");
        account.cellphone = digits(string(body, "cellphone"));
        account.email = string(body, "email");
        account.login = string(body, "login");
        account.password = string(body, "password");
        String refusal = checkDocument(account.document);
        if (refusal == null && parseDate(account.dateOfBirth, "dd/MM/yyyy") == null
                && parseDate(account.dateOfBirth, "yyyy-MM-dd") == null) {
            refusal = "Data de nascimento inválida.";
        }
        if (refusal == null && !account.cellphone.matches("\\d{10,11}")) {
            refusal = "Celular inválido.";
        }
        if (refusal == null) {
            refusal = checkCommon(account);
        }
        return refusal != null ? serviceError(400, refusal) : store(account);
    }

    private String checkCommon(Account account) {
        if (account.email == null || account.email.length() > 100
                || !account.email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "E-mail inválido.";
        }
        if (account.login == null || account.login.length() < 4 || account.login.length() > 30) {
            return "O login deve ter de 4 a 30 caracteres.";
        }
        if (account.password == null || account.password.length() < 6 || account.password.length() > 12) {
            return "A senha deve ter de 6 a 12 caracteres.";
        }
        if (accounts.containsKey(account.login) || findSocialByLogin(account.login) != null) {
            return "Este login já está em uso.";
        }
        for (Account other : accounts.values()) {
            if (other.operator.equals(account.operator) && other.document.equals(account.document)) {
                return "Já existe uma conta para este CPF/CNPJ.";
            }
        }
        return null;
    }

    private LocalServer.Response store(Account account) {
        accounts.put(account.login, account);
        return serviceSuccess("Conta " + account.login + " criada com sucesso.");
    }

    private synchronized LocalServer.Response recoverAccount(LocalServer.Request request) {
        String document = digits(request.params.get(0));
        String refusal = checkDocument(document);
        if (refusal != null) {
            return serviceError(400, refusal);
        }
        for (Account account : accounts.values()) {
            if (account.document.equals(document)) {
                String newPassword = randomDigits(8);
                account.password = newPassword;
                recoveryMails.add(account.email + ": sua nova senha é " + newPassword);
                return serviceSuccess("Enviamos uma nova senha para " + maskEmail(account.email) + ".");
            }
        }
        return serviceError(404, "Nenhuma conta encontrada para este CPF/CNPJ.");
    }

    /** The user check: 200 when the login and password match an account that may use the Wi-Fi. */
    private synchronized LocalServer.Response preAuth(LocalServer.Request request) {
        JsonObject body = parse(request);
        String username = body == null ? null : string(body, "username");
        String password = body == null ? null : string(body, "password");
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return preAuthAnswer(400, false, "USER_NOT_FOUND", "Informe o login e a senha.");
        }
        Account account = accounts.get(username);
        if (account == null) {
            SocialUser social = findSocialByLogin(username);
            if (social != null && social.password.equals(password)) {
                return preAuthAnswer(403, false, "NOT_ELIGIBLE", "Usuário de navegação patrocinada.");
            }
            return preAuthAnswer(404, false, "USER_NOT_FOUND", "Usuário não encontrado.");
        }
        if (!account.password.equals(password)) {
            return preAuthAnswer(401, false, "WRONG_PASSWORD", "Senha incorreta.");
        }
        return preAuthAnswer(200, true, null, "Usuário válido.");
    }

    private LocalServer.Response preAuthAnswer(int status, boolean success, String code, String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        if (code != null) {
            answer.addProperty("code", code);
        }
        answer.addProperty("description", description);
        return LocalServer.Response.json(status, answer.toString());
    }

    // ---- social-network (sponsored) users

    private synchronized LocalServer.Response getUserBySocialId(LocalServer.Request request) {
        SocialUser user = socialUsers.get(request.params.get(0) + "/" + request.params.get(1));
        // 412: the social-network user is not known yet and must complete the sign-up first.
        return user == null ? LocalServer.Response.json(412, "{\"reason\":\"Cadastro incompleto\"}")
                : LocalServer.Response.json(200, userJson(user));
    }

    private synchronized LocalServer.Response getUserByLogin(LocalServer.Request request) {
        SocialUser user = findSocialByLogin(request.params.get(1));
        if (user == null || !user.socialNetworkName.equals(request.params.get(0))) {
            return LocalServer.Response.json(404, "{\"reason\":\"Usuário não encontrado\"}");
        }
        return LocalServer.Response.json(200, userJson(user));
    }

    private synchronized LocalServer.Response createSocialUser(LocalServer.Request request) {
        JsonObject body = parse(request);
        if (body == null) {
            return socialAnswer(400, null, "Requisição inválida.");
        }
        SocialUser user = new SocialUser();
        user.socialNetworkName = string(body, "socialNetworkName");
        user.socialNetworkId = string(body, "socialNetworkId");
        user.socialAccessToken = string(body, "accessToken");
        user.login = string(body, "login");
        user.password = string(body, "password");
        user.firstName = string(body, "firstName");
        user.lastName = string(body, "lastName");
        user.birthday = string(body, "birthday");
        user.gender = string(body, "gender");
        user.document = string(body, "document");
        user.applicationName = string(body, "applicationName");
        user.networkKey = string(body, "networkKey");
        user.realm = string(body, "realm");
        String refusal = null;
        if (isEmpty(user.socialNetworkName) || isEmpty(user.socialNetworkId) || isEmpty(user.socialAccessToken)) {
            refusal = "Rede social não informada.";
        } else if (isEmpty(user.login) || isEmpty(user.password)) {
            refusal = "Credenciais não informadas.";
        } else if (digits(user.document).length() != 11 || checkDocument(digits(user.document)) != null) {
            refusal = "CPF inválido.";
        } else if (!isPastDate(user.birthday)) {
            refusal = "Data de nascimento inválida.";
        } else if (!"Masculino".equals(user.gender) && !"Feminino".equals(user.gender)) {
            refusal = "Gênero inválido.";
        } else if (socialUsers.containsKey(user.socialNetworkName + "/" + user.socialNetworkId)) {
            return socialAnswer(409, null, "Usuário já cadastrado.");
        } else if (accounts.containsKey(user.login) || findSocialByLogin(user.login) != null) {
            refusal = "Login já em uso.";
        }
        if (refusal != null) {
            return socialAnswer(400, null, refusal);
        }
        user.accessToken = UUID.randomUUID().toString().replace("-", "");
        user.createDate = System.currentTimeMillis();
        socialUsers.put(user.socialNetworkName + "/" + user.socialNetworkId, user);
        return socialAnswer(200, user, null);
    }

    private LocalServer.Response socialAnswer(int status, SocialUser user, String reason) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", user != null);
        if (user != null) {
            answer.addProperty("login", user.login);
            answer.addProperty("pass", user.password);
        } else {
            answer.addProperty("reason", reason);
        }
        return LocalServer.Response.json(status, answer.toString());
    }

    private String userJson(SocialUser user) {
        JsonObject json = new JsonObject();
        json.addProperty("login", user.login);
        json.addProperty("socialNetworkId", user.socialNetworkId);
        json.addProperty("accessToken", user.accessToken);
        json.addProperty("createDate", user.createDate);
        json.addProperty("lastUpdate", user.createDate);
        json.addProperty("active", "true");
        json.addProperty("socialNetworkName", user.socialNetworkName);
        json.addProperty("firstName", user.firstName);
        json.addProperty("lastName", user.lastName);
        json.addProperty("applicationName", user.applicationName);
        json.addProperty("networkKey", user.networkKey);
        json.addProperty("realm", user.realm);
        json.addProperty("birthday", user.birthday);
        json.addProperty("gender", user.gender);
        json.addProperty("formattedName", (nonNull(user.firstName) + " " + nonNull(user.lastName)).trim());
        return json.toString();
    }

    private SocialUser findSocialByLogin(String login) {
        for (SocialUser user : socialUsers.values()) {
            if (user.login.equals(login)) {
                return user;
            }
        }
        return null;
    }

    // ---- helpers

    private LocalServer.Response serviceSuccess(String description) {
        return LocalServer.Response.json(200, "{\"success\":{\"description\":" + gson.toJson(description) + "}}");
    }

    private LocalServer.Response serviceError(int status, String description) {
        return LocalServer.Response.json(status, "{\"error\":{\"description\":" + gson.toJson(description) + "}}");
    }

    private static JsonObject parse(LocalServer.Request request) {
        try {
            return JsonParser.parseString(request.bodyText()).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String string(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    private static String digits(String value) {
        return value == null ? "" : value.replaceAll("[^0-9]", "");
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /** Null when the digits form a valid CPF (11) or CNPJ (14), else the refusal text. */
    static String checkDocument(String digits) {
        if (digits.length() == 11 && validCpf(digits)) {
            return null;
        }
        if (digits.length() == 14 && validCnpj(digits)) {
            return null;
        }
        return "CPF/CNPJ inválido.";
    }

    private static boolean validCpf(String cpf) {
        if (cpf.chars().distinct().count() == 1) {
            return false;
        }
        for (int n = 9; n <= 10; n++) {
            int sum = 0;
            for (int i = 0; i < n; i++) {
                sum += (cpf.charAt(i) - '0') * (n + 1 - i);
            }
            int digit = (sum * 10) % 11 % 10;
            if (digit != cpf.charAt(n) - '0') {
                return false;
            }
        }
        return true;
    }

    private static boolean validCnpj(String cnpj) {
        if (cnpj.chars().distinct().count() == 1) {
            return false;
        }
        for (int n = 12; n <= 13; n++) {
            int sum = 0;
            int weight = 2;
            for (int i = n - 1; i >= 0; i--) {
                sum += (cnpj.charAt(i) - '0') * weight;
                weight = weight == 9 ? 2 : weight + 1;
            }
            int rest = sum % 11;
            int digit = rest < 2 ? 0 : 11 - rest;
            if (digit != cnpj.charAt(n) - '0') {
                return false;
            }
        }
        return true;
    }

    private static Date parseDate(String value, String pattern) {
        if (value == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    private static boolean isPastDate(String value) {
        Date date = parseDate(value, "yyyy-MM-dd");
        return date != null && date.before(new Date());
    }

    private static String maskEmail(String email) {
        int at = email.indexOf('@');
        return email.charAt(0) + "***" + email.substring(at);
    }

    private String randomDigits(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }
}
