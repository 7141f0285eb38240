/*
 * Handles the forgot-password screen. The send button checks that an email was typed, then posts
 * an encrypted form of it to the API and, on a 200 reply, shows a confirmation dialog whose button
 * leaves the screen. The back link leaves without any request. The progress bar is shown before
 * the request and hidden by whichever callback runs, unless the base activity is gone.
 */
package br.net.syvarex.proescol.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.ForgotPassword;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.Utils.Encrypt.EncryptUtils;
import br.net.syvarex.proescol.Utils.ErrorUtils;
import br.net.syvarex.proescol.Utils.GeneralUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordFragment extends BaseFragment {

    @BindView(R.id.emailEDTX)
    EditText emailEDTX;

    @BindView(R.id.sendBTN)
    Button sendBTN;

    @BindView(R.id.backToLoginTX)
    TextView backToLoginTX;

    @BindView(br.net.syvarex.portinari.R.id.coordinatorRoot)
    CoordinatorLayout coordinatorRoot;

    @BindView(br.net.syvarex.portinari.R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Kept as a field so the dialog's own OK handler can dismiss it; it is assigned before the
     * dialog is shown, so the handler always finds it set.
     */
    private AlertDialog confirmationDialog;
    private String email;

    public static ForgotPasswordFragment newInstance() {
        return new ForgotPasswordFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remeber_password, container, false);
        ButterKnife.bind(this, view);

        sendBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralUtils.hideSoftKeyboard(getBaseActivity());
                // "".endsWith(text) is true only when text is empty, so any typed text, even
                // spaces, passes on to the request.
                if(emailEDTX.getText().toString() == null || "".endsWith(emailEDTX.getText().toString())){
                ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, getBaseActivity().getString(R.string.email_login_validation));
                } else {
                    // The spinner appears only on the request path; a validation error leaves it
                    // hidden.
                    progressBar.setVisibility(View.VISIBLE);
                    email = emailEDTX.getText().toString();
                    rememberPassword(email);
                }
            }
        });

        backToLoginTX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the activity's back handling, the same way the confirmation
                // dialog does.
                getBaseActivity().onBackPressed();
            }
        });

        return view;
    }

    private void rememberPassword(String email){
        // Only the encrypted email is sent, wrapped in ForgotPassword; the key and salt passed to
        // encrypt are fixed strings.
        String hash = EncryptUtils.encrypt("APP_KEY_PLACEHOLDER", "SALT_PLACEHOLDER", email);
        APIClient.init(getBaseActivity()).getApiService().rememberPassword(new ForgotPassword(hash)).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                // Returns early when getBaseActivity yields null, leaving the progress bar as it
                // was.
                if (getBaseActivity() == null) {
                    return;
                }
                // Success is judged by the HTTP status alone; the body is not inspected here.
                if(response.isSuccessful() && response.code() == 200){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
                    builder.setTitle(getBaseActivity().getString(R.string.remember_password_alert_title));
                    builder.setMessage(getBaseActivity().getString(R.string.remember_password_alert_content));
                    builder.setPositiveButton(" Ok ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirmationDialog.dismiss();
                            // After closing the dialog, returns through the activity's back
                            // handling.
                            getBaseActivity().onBackPressed();
                        }
                    });

                    confirmationDialog = builder.create();
                    confirmationDialog.show();
                } else {
                    ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response);
                }
                // Runs after both the dialog and the error path.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<BaseResult<String>> call, Throwable t) {
            // Network or conversion failures get a generic error snackbar, again only while a base
            // activity exists.
            if (getBaseActivity() == null) {
                return;
            }
                ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

}
