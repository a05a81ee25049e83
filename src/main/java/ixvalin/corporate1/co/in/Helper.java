package ixvalin.corporate1.co.in;

public class Helper {
    //Tag for the registration complete state
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    //Key for storing the token
    public static final String TOKEN_TO_SERVER = "server_token";
    //Server Side File path
    public static final String PATH_TO_SERVER_IMAGE_UPLOAD = "http://www.lottery.example/fcm/token.php";
}
