/*
 * Shows a searchable list of TV channels and opens PlayerExo for the tapped one. The list is
 * filled either from the local favorites store, when StaticData.activity is "favorite", or live
 * from the Firebase "urls" node. Three lists hold the same channel objects: listsCat backs the
 * adapter, copyList keeps the full set so search can restore it, and StaticData.tvChannelList is
 * kept in step with listsCat. A non-cancellable progress dialog covers loading, and a 12-second
 * timer swaps it for a retry button that recreates the activity. Back switches from favorites to
 * all channels; otherwise it shows a rate dialog whose cancel button ends the process.
 */
package com.cybenor.tipshulu.Views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cybenor.tipshulu.Controller.ChannelsAdapter;
import com.cybenor.tipshulu.Controller.DBConnect;
import com.cybenor.tipshulu.Controller.ads;
import com.cybenor.tipshulu.Model.StaticData;
import com.cybenor.tipshulu.Model.tvChannel;
import com.cybenor.tipshulu.R;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChannelsActivity extends AppCompatActivity {
    /**
     * Holds listsCat by reference, so any edit to that list appears only after
     * notifyDataSetChanged.
     */
    ChannelsAdapter mAdapter;
    private SearchView mSearchView;
    Context mContext = this;
    /**
     * Rows currently shown; search clears it and refills it from copyList.
     */
    List<tvChannel> listsCat=new ArrayList<>();
    private DatabaseReference myRef;
    /**
     * Kept so onDestroy can detach it; it stays null in favorites mode because getAllChannels
     * never runs there.
     */
    private ChildEventListener channelsListener;
    String activity;
    private ProgressDialog progressDialog;
    private CountDownTimer startTimer;
    private final String TAG = ChannelsActivity.class.getSimpleName();
    public static Context context;
    Button refresh;
    TextView showMessage;
    View rateView;
    ads facebookAds;
    FrameLayout frameLayout;
    public static Activity activityChannels;
    /**
     * Full unfiltered set, filled only while loading; search reads from it and never changes it.
     */
    List<tvChannel> copyList=new ArrayList<>();
    LayoutInflater inflater ;




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops onChildAdded from writing into this destroyed instance's lists and
        // adapter.
        if (channelsListener != null) myRef.child("urls").removeEventListener(channelsListener);
        // Cancelling the timer keeps onFinish from touching views after destruction, and
        // dismissing the dialog releases its window.
        startTimer.cancel();
        progressDialog.dismiss();
        // Cleared only when it still points here, because a newer instance may already have
        // replaced it, for example after recreate or a new ChannelsActivity started from the menu
        // or back.
        if (context == this) context = null;

    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channels);

        // Each new instance overwrites this static field, so rateApp and startRate use the most
        // recently created ChannelsActivity; onDestroy clears it so a destroyed one is not kept.
        context = this;
        facebookAds=new ads(mContext,this);
        facebookAds.loadBanner();
        refresh=findViewById(R.id.btn_restartConnection);
        showMessage=findViewById(R.id.txt_showMessage);
        refresh.setVisibility(View.GONE);
        showMessage.setVisibility(View.GONE);
        // Must come before loading: both the favorites branch and onChildAdded dismiss
        // progressDialog, which would be null otherwise.
        showDialog();
        myRef= FirebaseDatabase.getInstance().getReference();
        ListView listView= findViewById(R.id.listCat);
        // Cleared so the shared list starts empty along with this instance's listsCat.
        StaticData.tvChannelList.clear();
        mAdapter=new ChannelsAdapter(mContext,R.layout.tv_channel_item,listsCat,listView);
        listView.setAdapter(mAdapter);
        // The mode is set in StaticData by onOptionsItemSelected or onBackPressed before they
        // start a new ChannelsActivity.
        if (StaticData.activity.equals("favorite")) {
            DBConnect connect = new DBConnect(mContext);
            // Favorites load synchronously from the local database, so the dialog closes at once
            // and the timer's onFinish later finds it not showing.
            listsCat.addAll(connect.getFavChannels());
            copyList.addAll(listsCat);
            StaticData.tvChannelList.addAll(listsCat);
            mAdapter.notifyDataSetChanged();
            progressDialog.dismiss();

        } else {
            getAllChannels();

        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes listsCat, which holds the filtered rows, so a click maps to
                // the row actually visible.
                checkClickedItem(position);
            }
        });

        // If still loading after 12 seconds, offer a retry button
        startTimer = new CountDownTimer(12000, 100) {

            // The 100 ms ticks do nothing; only onFinish matters.
            public void onTick(long millisUntilFinished) { }

            public void onFinish() {
                // Still showing means no Firebase child has arrived yet, because the first child
                // with data dismisses the dialog.
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                    showMessage.setVisibility(View.VISIBLE);
                    refresh.setVisibility(View.VISIBLE);
                    refresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // recreate runs onDestroy and then onCreate, which re-registers the
                            // listener, reopens the dialog and restarts this timer.
                            recreate();
                        }
                    });
                }
            }
        };
        startTimer.start();

        inflater=getLayoutInflater();
        // Inflated once with no parent and reused by every rateApp dialog.
        rateView=inflater.inflate(R.layout.custum_dialog_rate_app,null);


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu,  menu);
        getSupportActionBar().setElevation(11);
        if (StaticData.activity.equals("favorite")){
            // Hides the menu item by position, so reordering items in R.menu.menu changes which
            // one is hidden.
            menu.getItem(1).setVisible(false);
        }

        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) myActionMenuItem.getActionView();
        // mSearchView exists only after the action view is obtained, so setup has to follow it.
        setupSearchView();

        return true;
    }

   public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.privacy:
                String url = getString(R.string.url_privacy);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Failure to open the privacy URL, such as no app handling ACTION_VIEW, is
                // silently ignored.
                try {
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                }

                break;
            case R.id.action_home:

                Intent in = new Intent(ChannelsActivity.this, ChannelsActivity.class);
                // The new instance reads this mode in its onCreate; the current instance stays on
                // the back stack.
                StaticData.activity = "favorite";
                startActivity(in);

                break;

            case R.id.share:
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                    String shareMessage = "\nLet me recommend you this application\n\n";
                    // The shared store link uses a hard-coded package id, while startRate uses
                    // getPackageName.
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.cybenor.tipshulu" + "\n\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch (Exception e) {
                }
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }




    // Used in onCreateOptionsMenu
    private void setupSearchView()
    {
        mSearchView.setIconifiedByDefault(true);
        // If the search service is missing, the search view is left without searchable info and
        // without a query listener.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            List<SearchableInfo> searchables = searchManager.getSearchablesInGlobalSearch();

            // Try to use the "applications" global search provider
            SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
            // Starts from this activity's own searchable info and replaces it with the last global
            // provider whose suggest authority starts with "applications".
            for (SearchableInfo inf : searchables) {
                if (inf.getSuggestAuthority() != null
                        && inf.getSuggestAuthority().startsWith("applications")) {
                    info = inf;
                }
            }
            mSearchView.setSearchableInfo(info);
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                /**
                 * Filters the channel list manually by title.
                 */
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning from a non-empty query to an empty one goes to the else branch and
                    // restores the full list.
                    if (newText.length() != 0) {
                        // Before anything has loaded copyList is empty, so a non-empty query
                        // leaves the shown list as it is.
                        if (copyList.size() != 0) {
                            listsCat.clear();
                            StaticData.tvChannelList.clear();

                            // Both sides are lower-cased in the default locale, so the query
                            // "News" matches the title "BBC news".
                            String query = newText.toLowerCase(Locale.getDefault());
                            for (tvChannel tvCh : copyList) {
                                if (tvCh.getTvTitle().toLowerCase(Locale.getDefault()).contains(query)) {
                                     listsCat.add(tvCh);
                                    StaticData.tvChannelList.add(tvCh);

                                }
                            }
                        }
                    } else {
                        // Both the adapter list and the shared list are reset to the full set,
                        // keeping their order.
                        listsCat.clear();
                        listsCat.addAll(copyList);
                        StaticData.tvChannelList.clear();
                        StaticData.tvChannelList.addAll(copyList);

                    }
                    mAdapter.notifyDataSetChanged();
                    // Returning false leaves the SearchView's default handling in place.
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {

                    return false;
                }
            });

        }
    }


    /**
     * Reads the channel at the clicked position from listsCat and sends its fields to PlayerExo.
     * Any exception, such as an index out of range after the list changed, is swallowed and
     * nothing opens.
     */
    private void checkClickedItem(int pos) {
        try {
            String title = listsCat.get(pos).getTvTitle();
            String tv_url = listsCat.get(pos).getTvUrl();
            String logo = listsCat.get(pos).getLogoUrl();
            String group = listsCat.get(pos).getTvGroup();


            Intent intent = new Intent(this, PlayerExo.class);


            intent.putExtra("url", tv_url);
            intent.putExtra("title", title);
            intent.putExtra("logo", logo);
            intent.putExtra("group", group);
            // The index refers to the filtered list, which matches StaticData.tvChannelList
            // because both are filled together.
            intent.putExtra("index", pos);
            intent.putExtra("activityToStreaming", activity);
            intent.putExtra("fullScreenInd", "c");
            // Also stored globally so other code can read the chosen position without the intent.
            StaticData.pos = pos;
            startActivity(intent);

        } catch (Exception e) {

        }

    }

    public void getAllChannels(){
        // Fires once for each existing child, then for each later addition, until onDestroy removes
        // it. Changes and removals after loading are not reflected.
        channelsListener = myRef.child("urls").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                try {
                            if (snapshot.exists()) {
                                // A channel is kept when isWork is absent or its string value is
                                // "true"; "false" or any other value skips it.
                                if (!snapshot.child("isWork").exists()||snapshot.child("isWork").getValue().toString().equals("true")){
                                    String logo = snapshot.child("tvg_logo").getValue().toString();
                                    String tvgurl = snapshot.child("tvg_url").getValue().toString();
                                    String tvgname = snapshot.child("tvg_name").getValue().toString();
                                    // The group is the fixed text "group". The id comes from the
                                    // child key through parseInt, so a non-numeric key throws and
                                    // the outer catch drops that child.
                                    tvChannel tvChannel = new tvChannel(tvgurl, tvgname, logo, "group", Integer.parseInt(snapshot.getKey()));
                                    listsCat.add(tvChannel);
                                    copyList.add(tvChannel);
                                    StaticData.tvChannelList.add(tvChannel);
                                }
                                // Runs for every existing child, even a skipped one, so the first
                                // child received ends loading.
                                progressDialog.dismiss();

                            }
                    // Called once per child, so rows appear one by one as Firebase delivers them.
                    mAdapter.notifyDataSetChanged();

                } catch (Exception ex) {
                }

            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }


    private void showDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        // Not cancellable by the user, so only a loaded child, favorites mode, the retry timer or
        // onDestroy closes it.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }


    /**
     * super is not called, so back never finishes this screen directly: from favorites it starts a
     * new all-channels instance, otherwise it opens the rate dialog.
     */
    public void onBackPressed() {
        if (StaticData.activity.equals("favorite")) {
            Intent in = new Intent(ChannelsActivity.this, ChannelsActivity.class);
            StaticData.activity = "allchannels";
            startActivity(in);

        } else {
            rateApp();

        }
    }

    public void rateApp() {
        // Built on the static context, which is the most recently created ChannelsActivity.
        AlertDialog.Builder build = new AlertDialog.Builder(ChannelsActivity.context);

        // A view can have only one parent, and setView on a view that still has one would throw.
        // This clears rateView out of the previous dialog.
        if(rateView.getParent() != null) {
            ((ViewGroup)rateView.getParent()).removeAllViews();
        }
        build.setView(rateView);

        Dialog dialog=build.create();
        // Applied before show; the explicit size set after show replaces it.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // A native ad is loaded into rateView only when the remote flag is on, and any failure is
        // ignored.
        if (StaticData.NATIVE_IS_SHOWN){
            try{
                facebookAds.loadNativeAd(rateView);}catch (Exception es){
            }
        }


        // The listeners are set again on each call so they close this call's dialog object and not
        // an older one.
        rateView.findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startRate();

            }
        });
        rateView.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // finishAffinity closes this task's activities and System.exit then ends the
                // process.
                finishAffinity();
                System.exit(0);
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Set after show, once the window attributes exist; they are copied first so only size and
        // gravity change.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

        wmlp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in density-independent units, so at density 2.0 the dialog becomes 640 by 800
        // pixels.
        wmlp.width = (int) (320 * density);  // set dialog width
        wmlp.height = (int) (400 * density); // set dialog height

        wmlp.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        dialog.getWindow().setAttributes(wmlp);


    }

    private void startRate(){
        // The market scheme opens the store app. Because context is the static field, this relies
        // on it being set, which it is while a ChannelsActivity is alive.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // Keep the store out of this app's back stack so pressing back returns here.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        // If nothing handles the market scheme, the web page opens instead; that second launch has
        // no handler of its own.
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }



}
