/*
 * Runs the login screen. It validates the login and password fields and makes sure a server token
 * is stored. It then sends the encrypted credentials to the API and, on success, saves the
 * returned students, modules and account data before opening the main activity. Both the done key
 * and the login button go through handleValidation, which calls getToken only when no original
 * token is saved. getToken stores the token in three forms and then calls authenticate itself.
 * Each network callback returns early when the fragment has no activity. persistResponse writes to
 * the DAOs before MainActivity starts and this activity finishes.
 */
package br.net.syvarex.proescol.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.net.syvarex.portinari.R;
import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.DAO.ModuleDAO;
import br.net.syvarex.proescol.DAO.UserDAO;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.CustomError;
import br.net.syvarex.proescol.Models.LoginResponse;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.Utils.Encrypt.EncryptUtils;
import br.net.syvarex.proescol.Utils.ErrorUtils;
import br.net.syvarex.proescol.Utils.GeneralUtils;
import br.net.syvarex.proescol.mActivities.AuxAcitvity;
import br.net.syvarex.proescol.mActivities.BaseActivity;
import br.net.syvarex.proescol.mActivities.MainActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends BaseFragment {

    private static final String TAG = "LoginFragment";

    // Key used to decrypt the token sent by the server
    private static final String SERVER_KEY = "SERVER_KEY_PLACEHOLDER";
    // Key used to encrypt data sent by the app
    private static final String APP_KEY = "APP_KEY_PLACEHOLDER";
    /**
     * The same salt goes into every EncryptUtils call in this class, paired with either SERVER_KEY
     * or APP_KEY.
     */
    private static final String SALT = "SALT_PLACEHOLDER";

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @BindView(br.net.syvarex.proescol.R.id.logoIMG) ImageView logoIMG;
    @BindView(br.net.syvarex.proescol.R.id.loginEDTX) EditText loginEDTX;
    @BindView(br.net.syvarex.proescol.R.id.passwordEDTX) EditText passwordEDTX;
    @BindView(br.net.syvarex.proescol.R.id.forgotPasswordTX) TextView forgotPasswordTX;
    @BindView(br.net.syvarex.proescol.R.id.loginBTN) Button loginBTN;
    @BindView(R.id.coordinatorRoot) CoordinatorLayout coordinatorRoot;
    @BindView(br.net.syvarex.proescol.R.id.passwordVisibilityIMG) ImageView passwordVisibilityIMG;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(br.net.syvarex.proescol.R.id.talkToUsTX) TextView talkToUsTX;

    /**
     * Flipped on every tap of the visibility icon. When true, the password shows as plain text and
     * the visibility-off icon is displayed.
     */
    private boolean isPasswordVisible = false;
    /**
     * Created in onCreateView and read by validation, the forced-logout check and persistResponse,
     * so none of these may run before the view is created.
     */
    private AppPreferences appPreferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(br.net.syvarex.proescol.R.layout.fragment_login, container, false);
        // Binding must come before any listener is attached, because the bound fields stay null
        // until this call.
        ButterKnife.bind(this, view);

        appPreferences = new AppPreferences(getBaseActivity());

        passwordEDTX.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Masking with IME_MASK_ACTION keeps only the action bits, so only the done action
                // triggers validation. Returning true consumes every editor action, including ones
                // that do nothing here.
                if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                    getBaseActivity().hideKeyboard();
                    handleValidation();
                }
                return true;
            }
        });

        loginBTN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                handleValidation();
            }
        });

        forgotPasswordTX.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                getBaseActivity().changeFragment(ForgotPasswordFragment.newInstance());
            }
        });

        passwordVisibilityIMG.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPasswordVisible = !isPasswordVisible;

                if (isPasswordVisible){

                    passwordVisibilityIMG.setImageDrawable(ContextCompat.getDrawable(getBaseActivity(),
                            br.net.syvarex.proescol.R.drawable.ic_visibility_off));
                    // SingleLineTransformationMethod shows the characters as typed while keeping
                    // the field on one line. PasswordTransformationMethod in the other branch
                    // masks them again.
                    passwordEDTX.setTransformationMethod(new SingleLineTransformationMethod());

                } else{

                    passwordVisibilityIMG.setImageDrawable(ContextCompat.getDrawable(getBaseActivity(),
                            br.net.syvarex.proescol.R.drawable.ic_visibility));
                    passwordEDTX.setTransformationMethod(new PasswordTransformationMethod());

                }
            }
        });

        // When the preference flag is set, the forced-logout message is shown. The flag is then
        // cleared, so the message appears only on the first view creation after it was set.
        if(appPreferences.shouldShowErrorUnloggin()){
            ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot,
                    getString(br.net.syvarex.proescol.R.string.logoutFromUnauthorizedMessage));

            appPreferences.setShouldShowErrorAndUnlog(false);
        }

        talkToUsTX.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getBaseActivity(), AuxAcitvity.class);
                intent.putExtra("EXTRA_FRAGMENT", BaseActivity.CONTACT_US_SCREEN);
                startActivity(intent);
            }
        });

        return view;
    }

    private void handleValidation() {

        // The outer test stops the attempt when either field is empty. The inner tests report the
        // login first, so with both fields empty only the login message appears. Whitespace-only
        // input is not empty and passes through to the token step.
        if(("").equals(loginEDTX.getText().toString()) || ("").equals(passwordEDTX.getText().toString())) {

            if (loginEDTX.getText().toString() == null || ("").equals(loginEDTX.getText().toString())) {

                ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, "Você deve inserir um login!");

            } else {

                if (passwordEDTX.getText().toString() == null || ("").equals(passwordEDTX.getText().toString())) {

                    ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, "Você deve inserir uma senha!");

                }
            }
        } else {

            // A null or empty stored token triggers a fetch. Once one is saved, later attempts go
            // straight to authenticate.
            if(appPreferences.getOriginalToken() == null || ("").equals(appPreferences.getOriginalToken())) {
                getToken();
            } else{
                authenticate();
            }
        }
    }

    /**
     * Requests a token and stores three forms of it: the raw value, its decryption with
     * SERVER_KEY, and that plain value re-encrypted with APP_KEY. It then continues to
     * authenticate. An error response or a failure shows a snackbar and stores nothing, so the
     * next attempt fetches again.
     */
    private void getToken(){

        Call<BaseResult<String>> call = APIClient.init(getBaseActivity()).getApiService().getToken();
        call.enqueue(new Callback<BaseResult<String>>() {

            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {

                // The response can arrive after the fragment has left its activity. Returning here
                // avoids touching views and preferences without a context.
                if(getBaseActivity() == null) {
                    return;
                }

                if(response.isSuccessful()){

                    // Only the first element of the data list is taken as the token.
                    String token = response.body().getData().get(0);
                    appPreferences.setOriginalToken(token);
                    String decrypted = EncryptUtils.decrypt(SERVER_KEY, SALT, token);
                    appPreferences.setDecryptedToken(decrypted);
                    String encryptedToken = EncryptUtils.encrypt(APP_KEY, SALT, decrypted);
                    appPreferences.setAppKeyEncryptedToken(encryptedToken);

                    // Calling authenticate from this callback ensures it runs only after all three
                    // token forms are saved.
                    authenticate();

                } else{

                    CustomError error = ErrorUtils.parseError(response, getBaseActivity());
                    Log.e("teste", "CODE : " + response.code());
                    ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot,
                            ErrorUtils.getErrorMessage(getBaseActivity(), error));
                }
            }

            @Override
            public void onFailure(Call<BaseResult<String>> call, Throwable t) {

                if(getBaseActivity() == null){
                    return;
                }

                ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot);
            }
        });
    }

    /**
     * Shows the progress bar and posts a User whose login and password are each encrypted with
     * APP_KEY and SALT. On a 200 response carrying an error object, that error's message is shown.
     * Without an error object, the first data item is persisted and a non-empty privacy policy URL
     * is saved. MainActivity then starts and this activity finishes. Every callback path except
     * the early return hides the progress bar at the end.
     */
    private void authenticate() {

        progressBar.setVisibility(View.VISIBLE);
        User user = new User(EncryptUtils.encrypt(APP_KEY, SALT,
                loginEDTX.getText().toString()), EncryptUtils.encrypt(APP_KEY, SALT,
                passwordEDTX.getText().toString()));

        Log.i(TAG, "Login : " + user.getLogin());

        Call<BaseResult<LoginResponse>> call = APIClient.init(getBaseActivity()).getApiService().authenticate(user);
        call.enqueue(new Callback<BaseResult<LoginResponse>>() {

            @Override
            public void onResponse(Call<BaseResult<LoginResponse>> call, Response<BaseResult<LoginResponse>> response) {

                if(getBaseActivity() == null) {
                    return;
                }

                // isSuccessful accepts any 2xx code. The extra check sends every code other than
                // exactly 200 to the error branch.
                if(response.isSuccessful() && response.code() == 200){

                    if (response.body().getError() != null){

                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot,
                                response.body().getError().getMessage());

                    } else {

                        persistResponse(response.body().getData().get(0));

                        String url = response.body().getData().get(0).getPrivacyPolicyUrl();

                        // A null or empty URL leaves any previously saved URL in place.
                        if(url != null && !("").equals(url)){

                            getBaseActivity().getAppPreferences().setPrivacyPolicyUrl(url);
                        }

                        Intent intent = new Intent(getBaseActivity(), MainActivity.class);
                        startActivity(intent);

                        // Finishing this activity takes the login screen out of the back stack, so
                        // pressing back in MainActivity does not return here.
                        getBaseActivity().finish();
                    }

                } else{

                    ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response);
                }

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<BaseResult<LoginResponse>> call, Throwable t) {

                if(getBaseActivity() == null){
                    return;
                }

                ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Saves each student with its list position as its order. Only students whose code equals the
     * selected student's code are marked logged. It then saves the extracted modules and a user
     * built from the account fields. Finally it stores the unread notification count. Example:
     * with three students where the second is selected, they are inserted with orders 0, 1, 2 and
     * logged flags false, true, false.
     */
    private void persistResponse(LoginResponse loginResponse){

        UserDAO userDAO = new UserDAO(getBaseActivity());
        List<User> userList = loginResponse.getAlunos();

        for (int i = 0; i < userList.size(); i++) {

            User user = userList.get(i);
            user.setOrder(i);
            if(user.getCode().equals(loginResponse.getAlunoSelecionado().getCode())){

                user.setLogged(true);

            } else{

                user.setLogged(false);
            }

            userDAO.insert(user);
        }

        new ModuleDAO(getBaseActivity()).insertAll(GeneralUtils.extractModules(loginResponse.getModules()
                .getModules()));

        User user = new User();
        user.setLogin(loginResponse.getLogin());
        user.setName(loginResponse.getName());
        user.setEmail(loginResponse.getEmail());
        user.setSex(loginResponse.getSex());
        user.setCode(loginResponse.getCode());

        new LoginUserDAO(getBaseActivity()).insert(user);

        // A null count from the response is stored as 0 rather than leaving the previous count.
        appPreferences.setQtdUnreadNotifications(loginResponse.getNotSeenNotifications() != null
                ? loginResponse.getNotSeenNotifications()
                : 0);
    }


}
