/*
 * Shows the signed-in user's profile as an editable form and posts the changes to the server.
 * onCreate binds the views and calls loadUser, which reads the stored user's code and fetches the
 * full profile. When the profile arrives, loadUser builds the form rows with fillFormList and
 * wires OK through setListeners. OK reads the rows by position, checks them with validateFields
 * and builds a JSON body with encrypted login and password values, which editLoginUser sends
 * before showing a confirmation dialog. validateFields sets passwordHasChanged, and the dialog
 * later reads it to choose its message.
 */
package br.net.syvarex.proescol.mActivities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import br.net.syvarex.proescol.Adapters.EditProfileFormAdapter;
import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.EditProfileFormNode;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.Utils.Encrypt.EncryptUtils;
import br.net.syvarex.proescol.Utils.ErrorUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends BaseActivity {

  /**
   * Full profile from the server. It stays null until loadUser succeeds, and both fillFormList and
   * the OK handler dereference it.
   */
  private User loginUser;

  private EditProfileFormAdapter editProfileFormAdapter;

  @BindView(R.id.formList)
  ListView formList;

  @BindView(R.id.quitIMG)
  ImageView quitIMG;

  @BindView(R.id.okBTN)
  Button okBTN;

  @BindView(R.id.cancelBTN)
  Button cancelBTN;

  @BindView(br.net.syvarex.portinari.R.id.coordinatorRoot)
  CoordinatorLayout coordinatorRoot;

  @BindView(br.net.syvarex.portinari.R.id.progressBar)
  ProgressBar progressBar;

  /**
   * Kept in a field so the dialog's own Ok handler can dismiss it.
   */
  private AlertDialog confirmationDialog;

  /**
   * Reset and set by validateFields on each OK press, then read in editLoginUser's success branch
   * to pick the dialog text.
   */
  private boolean passwordHasChanged = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_edit_profile);
    // Must follow setContentView so the bound ids exist in the inflated layout.
    ButterKnife.bind(this);

    // loadUser shows the progress bar. The form adapter and the OK listener are attached only after
    // the user info arrives.
    loadUser();

    // The quit icon goes through onBackPressed, while cancel below closes the screen directly with
    // finish.
    quitIMG.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    cancelBTN.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  private void loadUser() {
    progressBar.setVisibility(View.VISIBLE);

    // The stored user is read only for its code; every other profile field comes from the API.
    LoginUserDAO loginUserDAO = new LoginUserDAO(this);

    User tempUser = loginUserDAO.find();
    Long codAtor = tempUser != null ? tempUser.getCode() : null;

    // With no stored user or no code the method stops here: no request is made, the list stays
    // empty and OK is never wired.
    if (codAtor == null) {
      return;
    }

    Call<BaseResult<User>> resultCall = APIClient.init(this).getApiService().getUserInfo(codAtor.toString());

    resultCall.enqueue(new Callback<BaseResult<User>>() {
      @Override
      public void onResponse(Call<BaseResult<User>> call, Response<BaseResult<User>> response) {


        // HTTP error codes go to the else branch; a 200 answer can still carry an error object in
        // its body.
        if (response.isSuccessful() && response.code() == 200) {

          if (response.body().getError() != null) {
            ErrorUtils.showSnackBarError(EditProfileActivity.this, coordinatorRoot, response.body().getError().getMessage());
          } else {
            // Only the first element of the returned data list is used.
            loginUser = response.body().getData().get(0);

            // fillFormList reads loginUser, so it has to run after the assignment above.
            editProfileFormAdapter = new EditProfileFormAdapter(EditProfileActivity.this, fillFormList());
            formList.setAdapter(editProfileFormAdapter);
          }

        } else {
          ErrorUtils.showSnackBarError(EditProfileActivity.this, coordinatorRoot, response);
        }

        progressBar.setVisibility(View.GONE);

        // OK is wired only once the profile arrives. An error answer or onFailure leaves OK without
        // a listener.
        if (loginUser != null) {
          setListeners();
        }
      }

      @Override
      public void onFailure(Call<BaseResult<User>> call, Throwable t) {
        ErrorUtils.showSnackBarError(EditProfileActivity.this, coordinatorRoot);

        progressBar.setVisibility(View.GONE);
      }
    });
  }

  private void setListeners() {
    okBTN.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Rows are read by child position: 0 as email, 1 as login, 2 as current password, 3 as new
        // password and 4 as the repeated new password.
        String emailValue = ((EditText) formList.getChildAt(0).findViewById(R.id.formValueEDTX)).getText().toString();
        String loginValue = ((EditText) formList.getChildAt(1).findViewById(R.id.formValueEDTX)).getText().toString();
        String currentPasswordValue = ((EditText) formList.getChildAt(2).findViewById(R.id.formValueEDTX)).getText().toString();
        String newPasswordValue = ((EditText) formList.getChildAt(3).findViewById(R.id.formValueEDTX)).getText().toString();
        String reNewPasswordValue = ((EditText) formList.getChildAt(4).findViewById(R.id.formValueEDTX)).getText().toString();

        if (validateFields(emailValue, loginValue, currentPasswordValue, newPasswordValue, reNewPasswordValue)) {
          JsonObject jsonObject = new JsonObject();

          // The body pairs each stored value with the edited one (Email/EmailNovo,
          // Login/LoginNovo). Both logins and the passwords pass through EncryptUtils.encrypt,
          // while the email is sent as typed.
          jsonObject.addProperty("CodAtor", loginUser.getCode());
          jsonObject.addProperty("Email", loginUser.getEmail());
          jsonObject.addProperty("EmailNovo", emailValue);
          jsonObject.addProperty("Login",
              EncryptUtils.encrypt("APP_KEY_PLACEHOLDER", "APP_SALT_PLACEHOLDER", loginUser.getLogin()));
          jsonObject.addProperty("LoginNovo", EncryptUtils.encrypt("APP_KEY_PLACEHOLDER", "APP_SALT_PLACEHOLDER", loginValue));
          // validateFields rejects an empty current password, so Senha always carries a typed
          // value.
          jsonObject.addProperty("Senha",
              EncryptUtils.encrypt("APP_KEY_PLACEHOLDER", "APP_SALT_PLACEHOLDER", currentPasswordValue));

          // SenhaNova is added only when a new password was typed; an empty field leaves the key
          // out of the body.
          if (newPasswordValue != null && !"".equals(newPasswordValue)) {
            jsonObject.addProperty("SenhaNova",
                EncryptUtils.encrypt("APP_KEY_PLACEHOLDER", "APP_SALT_PLACEHOLDER", newPasswordValue));
          }

          editLoginUser(jsonObject);
        }
      }
    });
  }

  /**
   * Builds one node per label in editProfileFormString, matching each label against exact,
   * case-sensitive names. Only Email and Login get values from loginUser; the three password rows
   * start empty. A label that matches none of the five names still adds a node, but with no label
   * or icon.
   */
  private ArrayList<EditProfileFormNode> fillFormList() {
    ArrayList<EditProfileFormNode> arrayList = new ArrayList<>();

    String[] labels = getResources().getStringArray(R.array.editProfileFormString);

    for (int i = 0; i < labels.length; i++) {
      EditProfileFormNode node = new EditProfileFormNode();

      if (labels[i].equals("Email")) {
        node.setLabel(labels[i]);
        node.setValue(loginUser.getEmail());
        node.setIconResourceId(R.mipmap.ic_launcher);

      } else if (labels[i].equals("Login")) {
        node.setLabel(labels[i]);
        node.setValue(loginUser.getLogin());
        node.setIconResourceId(R.mipmap.ic_launcher);

      } else if (labels[i].equals("Senha Atual")) {
        node.setLabel(labels[i]);
        node.setIconResourceId(R.mipmap.ic_launcher);

      } else if (labels[i].equals("Nova Senha")) {
        node.setLabel(labels[i]);
        node.setIconResourceId(R.mipmap.ic_launcher);

      } else if (labels[i].equals("Repita a nova senha")) {
        node.setLabel(labels[i]);
        node.setIconResourceId(R.mipmap.ic_launcher);

      }

      arrayList.add(node);
    }

    return arrayList;
  }

  /**
   * Posts the edited profile. On an HTTP success without an error in the body it shows a dialog
   * whose Ok closes the dialog and goes back. Otherwise it shows the error in a snackbar.
   */
  private void editLoginUser(JsonObject editContent) {
    progressBar.setVisibility(View.VISIBLE);
    Call<BaseResult<String>> resultCall = APIClient.init(this).getApiService().editLoginUser(editContent);

    resultCall.enqueue(new Callback<BaseResult<String>>() {
      @Override
      public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {

        // body() is read only after isSuccessful, so an HTTP error never reaches it.
        if (response.isSuccessful() && response.body().getError() != null) {
          progressBar.setVisibility(View.GONE);
          ErrorUtils.showSnackBarError(EditProfileActivity.this, coordinatorRoot, response.body().getError().getMessage());
        } else if (response.isSuccessful()) {
          AlertDialog.Builder builder = new AlertDialog.Builder(EditProfileActivity.this);
          builder.setTitle(getString(R.string.edit_profile_alert_title));
          // passwordHasChanged was set by validateFields for this same submission.
          if (!passwordHasChanged) {
            builder.setMessage(getString(R.string.edit_profile_alert_content));
          } else {
            builder.setMessage(getString(R.string.edit_profile_alert_content_password_changed));
          }
          builder.setPositiveButton(" Ok ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              confirmationDialog.dismiss();
              // After the dialog closes, onBackPressed leaves the screen.
              onBackPressed();
            }
          });
          confirmationDialog = builder.create();
          // Each onResponse branch and onFailure hides the progress bar that was shown at the
          // start of this method.
          progressBar.setVisibility(View.GONE);

          confirmationDialog.show();

        } else {
          progressBar.setVisibility(View.GONE);
          ErrorUtils.showSnackBarError(EditProfileActivity.this, coordinatorRoot, response);
        }
      }

      @Override
      public void onFailure(Call<BaseResult<String>> call, Throwable t) {
        progressBar.setVisibility(View.GONE);
        ErrorUtils.showSnackBarError(EditProfileActivity.this, coordinatorRoot);
      }
    });

  }

  /**
   * Checks the rules in order and stops at the first failure, showing one snackbar: empty email,
   * empty login, new and repeated passwords differing, a new password without the current one,
   * then an empty current password in every case. For example, current "", new "abc", repeat "abc"
   * fails the fourth rule; current "", new "", repeat "" fails the last rule with the _user
   * message.
   */
  private boolean validateFields(String email, String login, String currentPassword, String password, String reNewPassword) {
    // Reset first so a rejected attempt leaves the flag false.
    passwordHasChanged = false;
    if (email == null || "".equals(email)) {
      ErrorUtils.showSnackBarError(EditProfileActivity.this, coordinatorRoot, getString(R.string.email_validation));
      return false;
    } else if (login == null || "".equals(login)) {
      ErrorUtils.showSnackBarError(EditProfileActivity.this, coordinatorRoot, getString(R.string.email_validation));
      return false;
    } else if (!password.equals(reNewPassword)) {
      ErrorUtils.showSnackBarError(EditProfileActivity.this, coordinatorRoot,
          getString(R.string.edit_profile_confirm_password_validation));
      return false;
    } else if (password.equals(reNewPassword) && reNewPassword != null
        && !"".equals(reNewPassword) && (currentPassword == null || "".equals(currentPassword))) {
      ErrorUtils.showSnackBarError(EditProfileActivity.this, coordinatorRoot,
          getString(R.string.edit_profile_current_password_needed_validation));
      return false;
    } else if ("".equals(currentPassword)) {
      ErrorUtils.showSnackBarError(EditProfileActivity.this, coordinatorRoot,
          getString(R.string.edit_profile_current_password_needed_validation_user));
      return false;
    }

    // Reaching this point means the current password was filled in. The flag turns true only when
    // a new password was typed, e.g. "abc".
    if (!"".equals(password)) {
      passwordHasChanged = true;
    }

    return true;
  }
}
