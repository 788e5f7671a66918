/*
 * Shows a form for editing the signed-in user's first name, last name, email and phone, prefilled
 * from Global.user, and sends changes to the update-info endpoint through Services. Saving checks
 * that every field is non-empty, builds a JSON body with a "header" object from the user's request
 * header and a "data" object with the form values, sets action to "updateinfo" and shows a
 * progress dialog. The reply arrives in onServiceCall, which dismisses that dialog, toasts the
 * server's "statusmessage", sets Global.isUserDirty and returns to MyAccountFragment. Back and
 * Cancel run the same slide-out, slide-in transition to MyAccountFragment.
 */
package com.store.trolley.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.store.trolley.Adapters.CartLineItemRecyclerAdapter;
import com.store.trolley.CallBackServices.CallBackService;
import com.store.trolley.CallBackServices.Services;
import com.store.trolley.Data.Global;
import com.store.trolley.Data.User;
import com.store.trolley.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInformationFragment extends Fragment implements CallBackService {
    public static final String ARG_PAGE = "ARG_PAGE";
    ImageView addAddressImageView;
    RecyclerView recyclerView;
    TextView totalAmount;
    CartLineItemRecyclerAdapter cartLineItemRecyclerAdapter;
    ImageView backImageView;
    private Spinner phoneCodeSpinner;
    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText telephoneEditText;
    private EditText emailEditText;
    private Button cancelButton;
    private Button saveButton;
    /**
     * Holds this fragment so the anonymous click listeners can hand it to Services; inside those
     * listeners "this" is the listener, not the fragment.
     */
    CallBackService callBackService;
    /**
     * Names the request the next onServiceCall answers; the save handler sets it to "updateinfo"
     * before sending, and only that value makes the callback navigate away.
     */
    private String action = "getinfo";
    /**
     * Backs the spinner adapter and is also indexed by the spinner's selected position, so the
     * order of entries is the order shown and the value sent.
     */
    private String[] phoneCodes = {
            "50", "52", "54", "55", "56", "4"
    };
    private ArrayAdapter<String> phoneCodeDataAdapter;
    private ProgressDialog savingDialog;

    public AccountInformationFragment(){

    }

    /**
     * Stores the page string in the arguments bundle under ARG_PAGE.
     */
    public static AccountInformationFragment newInstance(String page) {
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, page);
        AccountInformationFragment fragment = new AccountInformationFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned here rather than in onCreate, so it is set before any listener below can use
        // it.
        callBackService = this;
        Global.onHomeFragment = false;

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_account_information, container, false);

        backImageView = (ImageView) view.findViewById(R.id.backImageView);
        Global.hideKeyBoard(getActivity());
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToAccountFragment();
            }
        });
        firstNameEditText = (EditText)view.findViewById(R.id.firstNameEditText);
        lastNameEditText = (EditText)view.findViewById(R.id.lastNameEditText);
        phoneCodeSpinner = (Spinner) view.findViewById(R.id.teleCodeEditText);
        telephoneEditText = (EditText)view.findViewById(R.id.telephoneEditText);
        emailEditText = (EditText)view.findViewById(R.id.emailEditText);
        saveButton = (Button)view.findViewById(R.id.saveButton);
        cancelButton = (Button)view.findViewById(R.id.cancelButton);
        //adapter for tele code spinner
        phoneCodeDataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, phoneCodes);
        // The spinner shows the codes without a leading plus sign; the chosen code is sent
        // separately as "phone_prefix".
        phoneCodeSpinner.setPrompt("Select Phone Code");
        phoneCodeDataAdapter.setDropDownViewResource(R.layout.area_spinner_dropdown_item);
        phoneCodeSpinner.setAdapter(phoneCodeDataAdapter);


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String fName = firstNameEditText.getText().toString();
                String lname = lastNameEditText.getText().toString();
                // The position maps one-to-one onto phoneCodes because the adapter is built
                // from this same array.
                String teleCode = phoneCodes[phoneCodeSpinner.getSelectedItemPosition()];
                String telephone = telephoneEditText.getText().toString();
                String email = emailEditText.getText().toString();
                // Nothing is sent while any field is empty; each empty text field gets its own
                // error, so several can be flagged in one click.
                if(fName.isEmpty() || lname.isEmpty() || email.isEmpty() || teleCode.isEmpty() || telephone.isEmpty()){
                    if(fName.isEmpty())firstNameEditText.setError("This field is required.");
                    if(lname.isEmpty())lastNameEditText.setError("This field is required.");
                    if(email.isEmpty())emailEditText.setError("This field is required.");
                    if(telephone.isEmpty())telephoneEditText.setError("This field is required.");
                }else{
                    // Set before the request goes out so that the reply is handled as an update.
                    action = "updateinfo";
                    String savedataurl = getResources().getString(R.string.IPHUser_UpdateInfo);
                    JSONObject requestParams = new JSONObject();
                    try{
                        // Global.user must already be loaded, since its request header and
                        // customer_id are read here.
                        requestParams.put("header", Global.user.requestHeader.getAsJSON());
                        JSONObject data = new JSONObject();
                        data.put("customer_id", Global.user.customer_id);
                        data.put("firstname", firstNameEditText.getText().toString());
                        data.put("lastname", lastNameEditText.getText().toString());
                        data.put("email", emailEditText.getText().toString());
                        // For example, with the spinner on position 2 the prefix sent is "54".
                        data.put("phone_prefix", teleCode);
                        data.put("telephone", telephoneEditText.getText().toString());
                        requestParams.put("data", data);
                        Log.e("URL: ",savedataurl);
                        Log.e("SaveRequestParams: ",requestParams.toString());
                        Services services = new Services(callBackService);
                        // Services receives this fragment as its callback, so the server's reply
                        // comes back through onServiceCall.
                        services.getJSONObj(savedataurl, requestParams);
                        // The dialog is kept in savingDialog so onServiceCall can dismiss it when
                        // the reply arrives.
                        savingDialog = ProgressDialog.show(getContext(), "Saving", "Please wait...", true);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToAccountFragment();
            }
        });
        setValuesToEditText();
        return view;
    }
    /**
     * Plays a 300 ms slide-out on Global.containerBody, then after a matching 300 ms delay
     * replaces the body container with a new MyAccountFragment and slides it in, so the swap
     * happens once the old content is off screen.
     */
    private void goToAccountFragment(){
        YoYo.with(Techniques.SlideOutRight).duration(300).playOn(Global.containerBody);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the fragment was detached during the delay, getActivity() would be null;
                // returning early skips the transaction.
                if (!isAdded()) return;
                YoYo.with(Techniques.SlideInLeft).duration(300).playOn(Global.containerBody);
                Fragment destFragmentObj = new MyAccountFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Replace whatever is in the fragment_container view with this fragment,
                transaction.replace(R.id.container_bodyfinal, destFragmentObj);

                // Commit the transaction
                transaction.commit();
            }
        }, 300);
    }

    @Override
    public void onServiceCall(String output) throws JSONException {
        // The dialog is dismissed before the output is checked, so a null or empty reply still
        // closes it but shows no toast and stays on this screen.
        savingDialog.dismiss();
        if (output!=null && !output.isEmpty()) {
            JSONObject root = new JSONObject(output);
            // getString throws JSONException if "statusmessage" is missing, and that exception
            // propagates out of this method to the caller.
            String statusMessage = root.getString("statusmessage");
            Toast.makeText(getActivity(), ""+statusMessage, Toast.LENGTH_SHORT).show();
            if (action.equalsIgnoreCase("updateinfo")) {
                // Flags the cached user as changed, then leaves for the account screen.
                Global.isUserDirty = true;
                goToAccountFragment();
            }
        }
    }
    /**
     * Fills the form from Global.user. The prefix is matched case-insensitively; if it matches
     * none of phoneCodes, the spinner keeps its default selection.
     */
    private void setValuesToEditText(){
        User user = Global.user;
        firstNameEditText.setText(user.firstname);
        lastNameEditText.setText(user.lastname);
        telephoneEditText.setText(user.telephone);
        emailEditText.setText(user.email);
        // Example: a prefix of "55" matches index 3 and selects it. user.prefix must be non-null
        // because equalsIgnoreCase is called on it.
        for (int i = 0; i < phoneCodes.length; i++){
            if(user.prefix.equalsIgnoreCase(phoneCodes[i])){
                phoneCodeSpinner.setSelection(i);
                break;
            }
        }
    }
}
