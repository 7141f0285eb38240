package br.net.syvarex.proescol;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "br.net.syvarex.portinari";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "portinari";
  public static final int VERSION_CODE = 41;
  public static final String VERSION_NAME = "1.0.28";
  public static final String appKey = "APP_KEY_PLACEHOLDER";
  public static final String cnpj = "CNPJ_PLACEHOLDER";
  public static final String salt = "SALT_PLACEHOLDER";
  public static final String serverKey = "SERVER_KEY_PLACEHOLDER";
  public static final String urlBase = "https://web.example/WebServicesProWeb/";
}
