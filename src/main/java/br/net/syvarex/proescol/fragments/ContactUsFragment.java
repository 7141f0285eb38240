/*
 * Shows contact details fetched from the API: a label, up to four social buttons and a list of
 * email, phone, address and site entries. Each entry or button opens an external app through an
 * intent. onCreateView binds the views and calls getInfo. Its callback stores the first data
 * element in content, then populateScreen sets up the buttons and setRecycler builds the list.
 * Every click handler reads that shared content field, and the listeners and adapter are only
 * created after content is set. The adapter calls back into recyclerItemClick with the tapped
 * entry's type code.
 */
package br.net.syvarex.proescol.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.net.syvarex.portinari.R;
import br.net.syvarex.proescol.Adapters.ContactUsAdapter;
import br.net.syvarex.proescol.Connection.APIClient;
import br.net.syvarex.proescol.Enums.ContactUsListItems;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.ContactUsResponse;
import br.net.syvarex.proescol.Models.ItemMenu;
import br.net.syvarex.proescol.Utils.ErrorUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsFragment extends BaseFragment {
    @BindView(R.id.coordinatorRoot)
    CoordinatorLayout coordinatorRoot;
    @BindView(br.net.syvarex.proescol.R.id.facebookIMGBTN)
    ImageButton facebookIMGBTN;
    @BindView(br.net.syvarex.proescol.R.id.followUsTx)
    TextView followUsTx;
    @BindView(br.net.syvarex.proescol.R.id.instagramIMGBTN)
    ImageButton instagramIMGBTN;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(br.net.syvarex.proescol.R.id.recycler)
    RecyclerView recyclerView;
    @BindView(br.net.syvarex.proescol.R.id.socialButtonsLL)
    LinearLayout socialButtonsLL;
    @BindView(br.net.syvarex.proescol.R.id.topLine)
    View topLine;
    @BindView(br.net.syvarex.proescol.R.id.twitterIMGBTN)
    ImageButton twitterIMGBTN;
    @BindView(br.net.syvarex.proescol.R.id.youtubeIMGBTN)
    ImageButton youtubeIMGBTN;
    /**
     * The request starts as soon as the view exists. The progress bar is hidden only when a
     * callback returns while the activity is still attached.
     */
    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(br.net.syvarex.proescol.R.layout.fragment_contact_us, container, false);
        ButterKnife.bind(this, view);
        getInfo();
        return view;
    }
    public static ContactUsFragment newInstance() {
        return new ContactUsFragment();
    }
    /**
     * Set only from a successful response, and read by every button and list click path.
     */
    private ContactUsResponse content;
    private void getInfo() {
        APIClient.init(getBaseActivity()).getApiService().getContactUsInfo().enqueue(new Callback<BaseResult<ContactUsResponse>>() {
            @Override public void onResponse(Call<BaseResult<ContactUsResponse>> call, Response<BaseResult<ContactUsResponse>> response) {
                if (getBaseActivity() == null) return;
                // The last else belongs to the outer if. An unsuccessful or non-200 response goes
                // to the generic error snackbar. A 200 that carries an error object shows that
                // error's message instead.
                if (response.isSuccessful() && response.code() == 200)
                    if (response.body().getError() != null)
                        ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response.body().getError().getMessage());
                    else {
                        // content must be assigned first, because both populateScreen and
                        // setRecycler read it.
                        content = response.body().getData().get(0);
                        populateScreen();
                        setRecycler();
                    }
                else
                    ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, response);
                // Runs in every branch, including success, where showComponents has already hidden
                // the bar.
                progressBar.setVisibility(View.GONE);
            }
            @Override public void onFailure(Call<BaseResult<ContactUsResponse>> call, Throwable t) {
                if (getBaseActivity() == null) return;
                ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Each social button is shown and given a listener only when all of its fields are non-null
     * and non-empty; otherwise it is set to GONE. Facebook needs both the page URL and the page
     * id, Instagram and YouTube need both page and user, and Twitter needs only the user name.
     */
    private void populateScreen() {
        if (content.getSociialNetworksLabel() != null && !"".equals(content.getSociialNetworksLabel()))
            followUsTx.setText(content.getSociialNetworksLabel());
        else followUsTx.setVisibility(View.INVISIBLE);
        if (content.getFacebookPage() != null && !"".equals(content.getFacebookPage()) && content.getFacebookPageID() != null && !"".equals(content.getFacebookPageID())) {
            facebookIMGBTN.setVisibility(View.VISIBLE);
            facebookIMGBTN.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getFacebookPageURL()));
                    startActivity(intent);
                }
            });
        } else facebookIMGBTN.setVisibility(View.GONE);
        if (content.getTwitterUser() != null && !"".equals(content.getTwitterUser())) {
            twitterIMGBTN.setVisibility(View.VISIBLE);
            twitterIMGBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user name is appended to the public web profile URL, so whichever app
                    // claims that link opens it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + content.getTwitterUser())));
                }
            });
        } else twitterIMGBTN.setVisibility(View.GONE);
        if (content.getInstagramUser() != null && !"".equals(content.getInstagramUser()) && content.getInstagramPage() != null && !"".equals(content.getInstagramPage())) {
            instagramIMGBTN.setVisibility(View.VISIBLE);
            instagramIMGBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleInstagramIntent();
                }
            });
        } else instagramIMGBTN.setVisibility(View.GONE);
        if (content.getYoutubePage() != null && !"".equals(content.getYoutubePage()) && content.getYoutubeUser() != null && !"".equals(content.getYoutubeUser())) {
            youtubeIMGBTN.setVisibility(View.VISIBLE);
            youtubeIMGBTN.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    handleYoutubeIntent();
                }
            });
        } else youtubeIMGBTN.setVisibility(View.GONE);
        // The button row and divider are revealed only after every button's visibility has been
        // decided.
        showComponents();
    }
    private void showComponents() {
        socialButtonsLL.setVisibility(View.VISIBLE);
        topLine.setVisibility(View.VISIBLE);
        followUsTx.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
    private String getFacebookPageURL() {
        PackageManager pm = getBaseActivity().getPackageManager();
        try {
            int versionCode = pm.getPackageInfo("com.facebook.katana", 0).versionCode;
            boolean activated = pm.getApplicationInfo("com.facebook.katana", 0).enabled;
            if (activated)
                return versionCode >= 3002850 ? "fb://facewebmodal/f?href=" + content.getFacebookPage() : "fb://page/" + content.getFacebookPageID();
            else return content.getFacebookPage();
        } catch (PackageManager.NameNotFoundException e) {
            return content.getFacebookPage(); //normal web url
        }
    }
    /**
     * If the Instagram app is installed and enabled, the profile URL is sent with setPackage so
     * only that app receives it. If the app is disabled, the web page URL goes to any handler.
     * getPackageInfo throws NameNotFoundException for a missing package, so the catch handles the
     * not-installed case.
     */
    private void handleInstagramIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        PackageManager pm = getBaseActivity().getPackageManager();
        try {
            if (pm.getPackageInfo("com.instagram.android", 0) != null) {
                boolean activated = pm.getApplicationInfo("com.instagram.android", 0).enabled;
                if (activated) {
                    intent.setData(Uri.parse("http://instagram.com/_u/" + content.getInstagramUser()));
                    intent.setPackage("com.instagram.android");
                } else intent.setData(Uri.parse(content.getInstagramPage()));
            }
        } catch (PackageManager.NameNotFoundException e) {
            intent.setData(Uri.parse(content.getInstagramPage()));
        }
        startActivity(intent);
    }
    /**
     * Follows the same flow as the Instagram handler, but every branch uses the page URL. Only
     * whether the intent is targeted at the YouTube package with setPackage differs.
     */
    private void handleYoutubeIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        PackageManager pm = getBaseActivity().getPackageManager();
        try {
            if (pm.getPackageInfo("com.google.android.youtube", 0) != null) {
                boolean activated = pm.getApplicationInfo("com.google.android.youtube", 0).enabled;
                if (activated) {
                    intent.setData(Uri.parse(content.getYoutubePage()));
                    intent.setPackage("com.google.android.youtube");
                } else intent.setData(Uri.parse(content.getYoutubePage()));
            }
        } catch (PackageManager.NameNotFoundException e) {
            intent.setData(Uri.parse(content.getYoutubePage()));
        }
        startActivity(intent);
    }
    /**
     * Adds entries in a fixed order (email, phone, address, site) and skips null or empty fields.
     * With only phone and link set, the list has two items: PHONE, then SITE. Each item carries
     * its ContactUsListItems code, which recyclerItemClick matches later.
     */
    private List<ItemMenu> parseToItemMenuList() {
        List<ItemMenu> list = new ArrayList<>();
        if (content.getEmail() != null && !"".equals(content.getEmail()))
            list.add(new ItemMenu(ContactUsListItems.EMAIL.code(), br.net.syvarex.proescol.R.drawable.ic_email, content.getEmail(), null));
        if (content.getPhone() != null && !"".equals(content.getPhone()))
            list.add(new ItemMenu(ContactUsListItems.PHONE.code(), br.net.syvarex.proescol.R.drawable.ic_phone, content.getPhone(), null));
        if (content.getAddress() != null && !"".equals(content.getAddress())) {
            getString(br.net.syvarex.proescol.R.string.address);
            // The friendly address is displayed when present, but the map query in
            // recyclerItemClick always uses the raw address.
            String address2Show = content.getFriendlyAddress() != null && !"".equals(content.getFriendlyAddress()) ? content.getFriendlyAddress() : content.getAddress();
            list.add(new ItemMenu(ContactUsListItems.ADDRESS.code(), br.net.syvarex.proescol.R.drawable.ic_map, address2Show, null));
        }
        if (content.getLink() != null && !"".equals(content.getLink()))
            list.add(new ItemMenu(ContactUsListItems.SITE.code(), br.net.syvarex.proescol.R.drawable.ic_site, content.getLink(), null));
        return list;
    }
    private ContactUsAdapter adapter;
    /**
     * The fragment itself is passed to the adapter so that item taps can reach recyclerItemClick.
     */
    private void setRecycler() {
        adapter = new ContactUsAdapter(getBaseActivity(), parseToItemMenuList(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recyclerView.setAdapter(adapter);
    }
    /**
     * Dispatches on the type code using compareTo, so codes are compared by value, and a code
     * matching none of the four does nothing. Each branch catches any exception from building or
     * starting its intent and shows a generic snackbar.
     */
    public void recyclerItemClick(Long typeId) {
        if (typeId.compareTo(ContactUsListItems.EMAIL.code()) == 0)
            try {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{content.getEmail()});
                intent.putExtra(Intent.EXTRA_SUBJECT, content.getEmailSubject());
                // The email intent starts only if some app handles mailto. When none does, nothing
                // happens and no snackbar is shown.
                if (intent.resolveActivity(getBaseActivity().getPackageManager()) != null)
                    startActivity(intent);
            } catch (Exception ignored) {
                ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, getString(br.net.syvarex.proescol.R.string.contactUsError));
            }
        else if (typeId.compareTo(ContactUsListItems.ADDRESS.code()) == 0)
            try {
                // The address is appended as is after q= to a fixed geo point. The intent is then
                // tied to the Google Maps package, so if that app is missing, startActivity throws
                // and the catch shows the snackbar.
                Uri gmmIntentUri = Uri.parse("geo:-12.97111,-38.51083?q=" + content.getAddress());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            } catch (Exception ignored) {
                ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, getString(br.net.syvarex.proescol.R.string.contactUsError));
            }
        else if (typeId.compareTo(ContactUsListItems.PHONE.code()) == 0)
            try {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + content.getPhone()));
                startActivity(intent);
            } catch (Exception ignored) {
                ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, getString(br.net.syvarex.proescol.R.string.contactUsError));
            }
        else if (typeId.compareTo(ContactUsListItems.SITE.code()) == 0)
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The site link is passed to any app that handles ACTION_VIEW for it.
                intent.setData(Uri.parse(content.getLink()));
                startActivity(intent);
            } catch (Exception ignored) {
                ErrorUtils.showSnackBarError(getBaseActivity(), coordinatorRoot, getString(br.net.syvarex.proescol.R.string.contactUsError));
            }
    }
    /**
     * Builds a response with every field non-empty, so all four buttons and all four list entries
     * would pass the checks in populateScreen and parseToItemMenuList.
     */
    private ContactUsResponse fakeResponse() {
        ContactUsResponse r = new ContactUsResponse();
        r.setAddress("Software House - Example Avenue - Example District, Example City - Example State");
        r.setEmail("sample.user@mail.example");
        r.setEmailBody("Teste Fake!");
        r.setEmailSubject("Teste de Tela Fale Conosco!");
        r.setFacebookPage("https://www.facebook.com/samplepage/?fref=ts");
        r.setFacebookPageID("100000000000000");
        r.setInstagramPage("https://www.instagram.com/samplepage/");
        r.setInstagramUser("samplepage");
        r.setLink("https://www.google.com.br");
        r.setPhone("5550100000");
        r.setSociialNetworksLabel("Siga-nos");
        r.setTwitterUser("sample_user");
        r.setYoutubePage("https://www.youtube.com/user/nprmusic");
        r.setYoutubeUser("nprmusic");
        return r;
    }
}
