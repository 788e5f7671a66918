/*
 * Signs a user in or requests a password reset, and also offers contact shortcuts and a link to
 * registration. Both requests follow one path. A click sets action and passes this fragment to
 * NetworkChecker as a DataFetcher; getData then builds the endpoint and body for that action and
 * shows loginDialog, and onServiceCall reads the "error" and "statusmessage" fields of the reply.
 * A successful login fills Global.user, saves the login flag and tokens in the "IS_LOGIN_FILE"
 * preferences and swaps in MyAccountFragment; onCreateView reads the same flag and then skips this
 * screen. Passing a non-empty user to newInstance makes the fragment log in by itself once its
 * view is built.
 */
package com.store.trolley.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.store.trolley.Adapters.ProductAdapter;
import com.store.trolley.Adapters.RecyclerAdapter;
import com.store.trolley.CallBackServices.CallBackService;
import com.store.trolley.CallBackServices.DataFetcher;
import com.store.trolley.CallBackServices.NetworkChecker;
import com.store.trolley.CallBackServices.Services;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.Product;
import com.store.trolley.Data.User;
import com.store.trolley.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements CallBackService, DataFetcher {

  public static final String arg_user = "user";
  public static final String arg_pass = "pass";
  /**
   * Static, so it holds the user from the latest newInstance call for every instance;
   * MyAccountFragment receives it on both paths to the account screen.
   */
  private static String Argument;
  private int mPage;
  EditText loginET;
  EditText passwordET;
  View refresher;
  /**
   * Login flag read from preferences in onCreateView; onServiceCall also uses it to decide whether
   * the session is saved.
   */
  boolean isLogin;
  TextView messageBox;
  TextView forgotPassword;

  CallBackService callBackService;

  /**
   * Shown by getData before each request and dismissed at the start of onServiceCall.
   */
  ProgressDialog loginDialog;

  private List<Product> productsList = new ArrayList<>();
  ProductAdapter productAdapter;
  RecyclerAdapter recylerAdapter;
  RecyclerView recyclerView;
  private TextView callTrolleyTextView;

  /**
   * Either "login" or "forgotPassword"; getData and onServiceCall both branch on it, so it must be
   * set before the network check starts.
   */
  private String action = "";
  /**
   * Credentials used by getData; filled from the arguments in onCreate or by doLogin.
   */
  private String login = "";
  private String password = "";

  public static LoginFragment newInstance(String user, String pass) {

    Bundle args = new Bundle();
    args.putString(arg_user, user);
    args.putString(arg_pass, pass);
    LoginFragment fragment = new LoginFragment();
    fragment.setArguments(args);
    Argument = user;
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A missing or empty bundle leaves login as "", which turns off the automatic login at the end
    // of onCreateView.
    if (getArguments() != null && !getArguments().isEmpty()) {
      login = getArguments().getString(arg_user);
      password = getArguments().getString(arg_pass);
    }

  }

  public LoginFragment() {
    // Required empty public constructor
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_login, container, false);
    Global.onHomeFragment = false;
    callBackService = this;
    final LinearLayout btnCallUs = (LinearLayout) view.findViewById(R.id.callButton);
    final LinearLayout btnEmail = (LinearLayout) view.findViewById(R.id.emailButton);
    final LinearLayout callTrolleyLinearLayout = (LinearLayout) view.findViewById(R.id.callTrolleyLinearLayout);
    LinearLayout layout = (LinearLayout) view.findViewById(R.id.backLinearLayout);
    final LinearLayout btnCancel = (LinearLayout) view.findViewById(R.id.cancelTrolleyLinearLayout);
    callTrolleyTextView = (TextView) view.findViewById(R.id.callTrolleyTextView);
    final Button btnLogin = (Button) view.findViewById(R.id.loginButton);
    final Button btnSignup = (Button) view.findViewById(R.id.signupButton);
    loginET = (EditText) view.findViewById(R.id.loginEditText);
    passwordET = (EditText) view.findViewById(R.id.passwordEditText);
    messageBox = (TextView) view.findViewById(R.id.messageBoxTextView);
    forgotPassword = (TextView) view.findViewById(R.id.forgotPasswordTextView);

    Global.hideKeyBoard(getActivity());
    //get Login status from SharedPref File
    isLogin = getActivity().getSharedPreferences("IS_LOGIN_FILE", Context.MODE_PRIVATE).getBoolean("islogin", false);
    Log.e("SharedPrefValue",""+isLogin);
    // Already signed in, so the account screen replaces this one, although the rest of this view
    // is still built and returned.
    if (isLogin) {
      Fragment fragment = MyAccountFragment.newInstance(Argument);
      FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager
              .beginTransaction();
      fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
      fragmentTransaction.commit();
    }

    // Starts with the keyboard hidden; the touch listeners below relax this to UNSPECIFIED once a
    // field is touched.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    loginET.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        loginET.requestLayout();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        // Returning false lets the touch carry on to the field, so it still gets focus and the
        // cursor.
        return false;
      }
    });
    passwordET.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        passwordET.requestLayout();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        return false;
      }
    });

    //SetOnClickListener
    btnLogin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        doLogin(v, loginET.getText().toString(), passwordET.getText().toString()
        );

      }
    });
    btnSignup.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Slides the shared container out over 300 ms; the swap is posted with the same delay so
        // it happens when that animation ends.
        YoYo.with(Techniques.SlideOutUp)
                .duration(300)
                .playOn(Global.containerBody);

        new android.os.Handler().postDelayed(
            new Runnable() {
              public void run() {
                // The fragment may have been removed during the delay; without this check
                // getActivity() could return null.
                if (!isAdded()) return;
                YoYo.with(Techniques.SlideInUp)
                    .duration(300)
                    .playOn(Global.containerBody);

                Fragment fragment = RegisterUser.newInstance("", "");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
                fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
                fragmentTransaction.commit();
              }
            },300);


      }
    });
    forgotPassword.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The reset is keyed on the text in loginET, so an empty field is flagged instead of being
        // sent.
        if(!loginET.getText().toString().isEmpty())
        {
          action = "forgotPassword";
          new NetworkChecker().networkCheckAndGet(getActivity(),LoginFragment.this);
        }
        else
        {
          loginET.setError("Required!");
        }



      }
    });

    btnCallUs.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Shows the call panel and disables every other control, so only the panel responds until
        // Cancel is pressed.
        callTrolleyLinearLayout.setVisibility(View.VISIBLE);
        loginET.setEnabled(false);
        passwordET.setEnabled(false);
        btnSignup.setEnabled(false);
        btnLogin.setEnabled(false);
        btnCallUs.setEnabled(false);
        btnEmail.setEnabled(false);
        YoYo.with(Techniques.SlideInUp)
            .duration(300)
            .playOn(callTrolleyLinearLayout);
      }
    });

    btnEmail.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to email apps; if none is installed,
        // startActivity throws ActivityNotFoundException, which is caught below.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@shop.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "");
        i.putExtra(Intent.EXTRA_TEXT, "");
        try {
          startActivity(Intent.createChooser(i, "Send Email..."));
        } catch (android.content.ActivityNotFoundException ex) {
          Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
      }
    });

    callTrolleyTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call
        // itself.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:+15550100000"));
        startActivity(intent);
      }
    });

    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        YoYo.with(Techniques.SlideOutDown)
            .duration(300)
            .playOn(callTrolleyLinearLayout);

        android.os.Handler handler = new android.os.Handler();
        // Hides the panel once the 300 ms slide-out has finished; INVISIBLE keeps its space in the
        // layout.
        handler.postDelayed(new Runnable() {
          public void run() {
            callTrolleyLinearLayout.setVisibility(View.INVISIBLE);
          }
        }, 300);

        // The controls are enabled again at once, before the panel has finished sliding away.
        loginET.setEnabled(true);
        passwordET.setEnabled(true);
        btnSignup.setEnabled(true);
        btnLogin.setEnabled(true);
        btnCallUs.setEnabled(true);
        btnEmail.setEnabled(true);

      }
    });
    // Credentials passed to newInstance are shown in the fields and submitted straight away;
    // doLogin does not use its View argument, so null is accepted.
    if (!login.isEmpty()) {
      loginET.setText(login);
      passwordET.setText(password);
      doLogin(null, login, password);
    }
    return view;
  }

  @Override
  public void onServiceCall(String message) throws JSONException {
    // Dismissed first so the dialog closes whether the reply is usable or not.
    loginDialog.dismiss();
    if (message != null && (!message.isEmpty())) {


      JSONObject jsonObject = new JSONObject(message);
      // getInt and getString throw JSONException if either field is missing, and the exception
      // propagates out of this method.
      int error = jsonObject.getInt("error");
      String statusmessage = jsonObject.getString("statusmessage");
      Log.e("LoginCallBackError", "" + error);
      if (action.equalsIgnoreCase("login")) {
        if (error != 0) {
          // An empty error text still puts the error icon on both fields.
          loginET.setError("");
          passwordET.setError("");
          YoYo.with(Techniques.Shake)
              .duration(1000)
              .playOn(loginET);
          YoYo.with(Techniques.Shake)
              .duration(1000)
              .playOn(passwordET);
          Toast.makeText(getContext(), "" + statusmessage, Toast.LENGTH_LONG).show();
          Log.e("statusmessage: ", statusmessage.toString());
        } else {
          Global.user = new User();
          // A new User replaces any earlier one, and its request header is populated from the
          // reply's "data" object; the customer_id and accesstoken saved below come from it.
          Global.user.requestHeader.populate(jsonObject.getJSONObject("data"));
          Log.e("statusmessage: ", statusmessage.toString());

          //SharedPref File save data of User
          SharedPreferences.Editor editor = getActivity().getSharedPreferences("IS_LOGIN_FILE", Context.MODE_PRIVATE).edit();
          // When isLogin is already true, onCreateView has already sent the user to the account
          // screen, so this save normally runs only on a first login. commit writes synchronously,
          // before the screen changes.
          if (!isLogin) {
            editor.putBoolean("islogin", true);
            editor.putString("username", loginET.getText().toString());
            editor.putString("customer_id", Global.user.requestHeader.customer_id);
            editor.putString("accesstoken", Global.user.requestHeader.accesstoken);
            editor.commit();
          }

          Fragment fragment;
          fragment = MyAccountFragment.newInstance(Argument);
          FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
          FragmentTransaction fragmentTransaction = fragmentManager
                  .beginTransaction();
          fragmentTransaction.replace(R.id.container_bodyfinal, fragment);
          fragmentTransaction.commit();
        }
      }

      // A separate check from the login branch; because action holds only one value, at most one
      // of the two runs. action is not reset after a reply.
      if (action.equalsIgnoreCase("forgotPassword")) {
        if (error != 0) {
          Toast.makeText(getContext(), "" + statusmessage, Toast.LENGTH_LONG).show();
          Log.e("statusmessage: ", statusmessage.toString());
        } else {

          AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
          builder.setMessage("An email to '" + loginET.getText().toString() + "' has been sent with password recovery options.");
          // Not cancelable, so only the Ok button closes it.
          builder.setCancelable(false);

          builder.setNegativeButton(
              "Ok",
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  dialog.cancel();
                }
              });

          builder.create().show();
        }
      }
    } else {
      Toast.makeText(getActivity(), "Error, No Data Found.", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Stores the credentials in fields because getData, which builds the request, takes no
   * arguments.
   */
  public void doLogin(View v, String login, String password) {
    this.login = login;
    this.password = password;
    action = "login";
    new NetworkChecker().networkCheckAndGet(getActivity(), this);
    Global.hideKeyBoard(this.getActivity());
  }

  /**
   * Returns the lower-case hex MD5 of the string's bytes in the platform's default charset. 0xff &
   * hash[i] turns a signed byte such as -1 into 255, which gives "ff" instead of "ffffffff". A
   * single-digit result such as "a" for 10 is padded to "0a", so a successful result always has 32
   * characters. If MD5 is unavailable, the stack trace is printed and an empty string is returned.
   */
  public String md5(String s) {
    String digest = "";
    try {
      MessageDigest digester;
      digester = MessageDigest.getInstance("MD5");

      digester.update(s.getBytes());
      byte[] hash = digester.digest();
      StringBuffer hexString = new StringBuffer();
      for (int i = 0; i < hash.length; i++) {
        String hex = Integer.toHexString(0xff & hash[i]);
        if (hex.length() == 1) hexString.append('0');
        hexString.append(hex);
      }
      digest = hexString.toString();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    return digest;
  }

  @Override
  public void getData() {
    // For forgotPassword the body stays null, so only the login request carries JSON.
    String endPoint = "";
    JSONObject jsonObject = null;
    if (action.equalsIgnoreCase("forgotPassword")) {
      // Uri.encode escapes characters such as + and @ so the address survives in the query string.
      String query = "?email=" + Uri.encode(loginET.getText().toString());
      endPoint = getResources().getString(R.string.IPHUser_ForgetPasswd) + query;
      Log.e("ForgotPass: ", endPoint);
      loginDialog = ProgressDialog.show(getContext(), "", "Requesting New Password...", true);
    }

    if (action.equalsIgnoreCase("login")) {
      endPoint = getResources().getString(R.string.IPHUser_Auth);
      try {
        jsonObject = new JSONObject();
        // The body is {"header": current Global.user header, "data": {"login", "password"}}, where
        // the password is sent as its MD5 hex instead of the typed text.
        JSONObject header = Global.user.requestHeader.getAsJSON();
        jsonObject.put("header", header);
        JSONObject data = new JSONObject();
        data.put("login", login);
        data.put("password", md5(password));
        jsonObject.put("data", data);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      Log.e("UserAuth: ", endPoint);
      // The dialog is shown before the request is sent, so onServiceCall has one to dismiss.
      loginDialog = ProgressDialog.show(getContext(), "", "Authenticating...", true);
    }

    // Passes this fragment as the callback for the reply.
    Services services = new Services(callBackService);
    services.getJSONObj(endPoint, jsonObject);
  }

}
