/*
 * Shows an animated splash screen and then routes the user. When no login user is stored, it
 * either requests and stores an API token and then moves to the login screen, or goes straight
 * there if a token is already saved. When a user is stored, it refreshes that user's data from the
 * API and opens MainActivity. onCreateView starts the slide-in animation and uses a Handler to
 * schedule the routing check 2500 ms later. The network callbacks then carry the flow on, reading
 * and writing the AppPreferences instance created in onCreateView.
 */
package br.net.syvarex.proescol.fragments;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.DAO.LoginUserDAO;
import br.net.syvarex.proescol.DAO.ModuleDAO;
import br.net.syvarex.proescol.DAO.UserDAO;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.LoginResponse;
import br.net.syvarex.proescol.Models.User;
import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.Utils.Encrypt.EncryptUtils;
import br.net.syvarex.proescol.Utils.GeneralUtils;
import br.net.syvarex.proescol.mActivities.MainActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashFragment extends BaseFragment {

  public static SplashFragment newInstance() {
    return new SplashFragment();
  }

  @BindView(R.id.schoolNameTX)
  TextView schoolNameTX;

  @BindView(R.id.logoIMG)
  ImageView logoIMG;

  @BindView(R.id.logoNameLL)
  LinearLayout logoNameLL;

  @BindView(R.id.validatingLL)
  LinearLayout validatingLL;

  private Handler myHandler;
  private AppPreferences appPreferences;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_splash, container, false);
    ButterKnife.bind(this, view);
    getBaseActivity().currentFragment = this;
    appPreferences = new AppPreferences(getBaseActivity());
    Display display = ((WindowManager) getBaseActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();

    display.getMetrics(outMetrics);

    int height = outMetrics.heightPixels;

    myHandler = new Handler();

    // Example: with a height of 1920 and a logo 200 px tall, the block is placed at y = -2120. The
    // animation below then brings its translation back to 0, sliding it into its layout position
    // over 2500 ms.
    logoNameLL.setY(-(height + logoIMG.getHeight()));
    logoNameLL.animate().translationY(0).setDuration(2500).setListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // The validating block becomes visible only when the slide finishes.
        validatingLL.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    }).start();

    // This is scheduled right away, so its 2500 ms wait runs alongside the 2500 ms animation
    // rather than after it.
    delay();

    return view;
  }

  private void delay() {
    myHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // The fragment may have been detached during the wait; without an activity there is
        // nothing to navigate from.
        if (getActivity() == null) return;
        LoginUserDAO loginUserDao = new LoginUserDAO(getBaseActivity());
        User loginUser = loginUserDao.find();
        if (loginUser == null) {
          // usuario nao esta logado
          if (appPreferences.getAppKeyEncryptedToken() == null || "".equals(appPreferences.getAppKeyEncryptedToken())) {
            // A null or empty stored token means none has been obtained yet, so one is requested
            // first; getToken itself then moves on to the login screen.
            getToken();
          } else {
            if (getBaseActivity() == null) return;
            getBaseActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                getBaseActivity().changeFragmentAllowingStateLoss(LoginFragment.newInstance());
              }
            });
          }
        } else {
          // A stored login user skips the login screen entirely; getUserInfo ends in MainActivity
          // whether or not the refresh succeeds.
          getUserInfo(loginUser);
        }
      }
    }, 2500);
  }

  private void getToken() {
    Log.i("Splash", "GET TOKEN");
    APIClient.init(getBaseActivity()).getApiService().getToken().enqueue(new retrofit2.Callback<BaseResult<String>>() {
      @Override
      public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
        if (getBaseActivity() == null) return;
        if (response.isSuccessful()) {
          String tokenOriginal = response.body().getData().get(0);
          appPreferences.setOriginalToken(tokenOriginal);

          // The server's token is decrypted with one key and salt, then re-encrypted with the app
          // key. All three forms are stored, and the app-key form is the one delay() checks on the
          // next start.
          String tokenDecryptado = EncryptUtils.decrypt("SERVER_KEY_PLACEHOLDER", "SALT_PLACEHOLDER", tokenOriginal);
          appPreferences.setDecryptedToken(tokenDecryptado);

          appPreferences.setAppKeyEncryptedToken(EncryptUtils.encrypt("APP_KEY_PLACEHOLDER", "SALT_PLACEHOLDER", tokenDecryptado));
        } else {
          // A non-success HTTP code stores nothing, yet the flow still continues to the login
          // screen below.
          Log.e("teste", "CODE : " + response.code());
        }

        if (getBaseActivity() == null) return;
        getBaseActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            getBaseActivity().changeFragmentAllowingStateLoss(LoginFragment.newInstance());
          }
        });
      }

      @Override
      public void onFailure(Call<BaseResult<String>> call, Throwable t) {
        if (getBaseActivity() == null) return;
        Log.e("teste2", "CODE : " + t.getMessage());
        // Failure also lands on the login screen and leaves the token unset, so the next splash
        // requests it again.
        getBaseActivity().changeFragmentAllowingStateLoss(LoginFragment.newInstance());
      }
    });

  }

  private void getUserInfo(@NonNull User loggedUser) {
    Long code = loggedUser.getCode();
    APIClient.init(getBaseActivity()).getApiService().getUserInfo(code).enqueue(new retrofit2.Callback<BaseResult<LoginResponse>>() {
      @Override
      public void onResponse(Call<BaseResult<LoginResponse>> call, Response<BaseResult<LoginResponse>> response) {
        if (getBaseActivity() == null) return;
        // Success needs a successful response with code exactly 200 and no error in the body.
        // Anything else skips persisting but still opens MainActivity below, with whatever data
        // was stored before.
        if (response.isSuccessful() && response.code() == 200 && response.body().getError() == null) {
          appPreferences.setCameFromSplashScreen(true);
          persistResponse(response.body().getData().get(0));
          Log.i(SplashFragment.class.getSimpleName(), "Reload of Users Sucessful");
        }

        Intent intent = new Intent(getBaseActivity(), MainActivity.class);
        startActivity(intent);
        getBaseActivity().finish();
      }

      @Override
      public void onFailure(Call<BaseResult<LoginResponse>> call, Throwable t) {
        if (getBaseActivity() == null) return;
        Log.i(SplashFragment.class.getSimpleName(), "Reload of Users Filed");

        Intent intent = new Intent(getBaseActivity(), MainActivity.class);
        startActivity(intent);
        getBaseActivity().finish();
      }
    });
  }

  private void persistResponse(LoginResponse loginResponse) {
    // Stored data is replaced in order: first users through UserDAO, then the module list (old
    // rows removed before the new ones are inserted), then the login-user row.
    UserDAO userDao = new UserDAO(getBaseActivity());
    userDao.handleAPIResponse(loginResponse);

    ModuleDAO moduleDao = new ModuleDAO(getBaseActivity());
    List<br.net.syvarex.proescol.Models.Module> modulesList = GeneralUtils.extractModules(loginResponse.getModules().getModules());
    moduleDao.removeAll();
    moduleDao.insertAll(modulesList);

    // The new User carries only login, name, email, sex and code. Removing all rows before
    // inserting leaves this single login user stored.
    User loginUser = new User();
    loginUser.setLogin(loginResponse.getLogin());
    loginUser.setName(loginResponse.getName());
    loginUser.setEmail(loginResponse.getEmail());
    loginUser.setSex(loginResponse.getSex());
    loginUser.setCode(loginResponse.getCode());

    LoginUserDAO loginUserDao = new LoginUserDAO(getBaseActivity());
    loginUserDao.removeAll();
    loginUserDao.insert(loginUser);

    // A missing unread-notification count is stored as 0.
    appPreferences.setQtdUnreadNotifications(loginResponse.getNotSeenNotifications() != null ? loginResponse.getNotSeenNotifications().intValue() : 0);
  }
}
