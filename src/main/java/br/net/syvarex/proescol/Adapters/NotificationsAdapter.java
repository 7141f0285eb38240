/*
 * Backs a RecyclerView of notifications. Row 0 is always a search box, and the remaining rows show
 * a filtered copy of the supplied list, so adapter position p maps to filteredcontent index p - 1.
 * Typing is debounced through the shared Handler and then narrows filteredcontent by title,
 * subtitle or message, while content keeps the full list. Each card is tinted with the
 * notification's colour and gets read-toggle, open, reopen or answer buttons chosen from its JSON
 * screen mapping and the list filter. It may also carry a YouTube, video or image gallery block
 * picked by getItemViewType. Deleting, undoing and toggling read state edit both lists together,
 * then call the owning fragment, which the code casts to NotificationsListFragment.
 */
package br.net.syvarex.proescol.Adapters;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.net.syvarex.proescol.R;
import br.net.syvarex.proescol.Enums.Modules;
import br.net.syvarex.proescol.Enums.NotificationGalleryTypes;
import br.net.syvarex.proescol.Enums.NotificationsFilters;
import br.net.syvarex.proescol.Enums.ScreenIds;
import br.net.syvarex.proescol.Models.ExternalLinkMapping;
import br.net.syvarex.proescol.Models.FinantialMapping;
import br.net.syvarex.proescol.Models.GradesMapping;
import br.net.syvarex.proescol.Models.NotificationGallery;
import br.net.syvarex.proescol.Models.NotificationGalleryItem;
import br.net.syvarex.proescol.Models.NotificationItem;
import br.net.syvarex.proescol.Models.NotificationsMapping;
import br.net.syvarex.proescol.Models.ODMapping;
import br.net.syvarex.proescol.Models.PRMapping;
import br.net.syvarex.proescol.Models.QuestionsMapping;
import br.net.syvarex.proescol.Models.ScreenMapping;
import br.net.syvarex.proescol.Utils.AppPreferences;
import br.net.syvarex.proescol.fragments.NotificationsListFragment;
import br.net.syvarex.proescol.mActivities.GalleryVisualizerActivity;
import br.net.syvarex.proescol.mActivities.ScreensActivity;
import br.net.syvarex.proescol.scrollgalleryview.VideoPlayerActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDate;

/**
 * Every holder type extends the base ViewHolder. onBindViewHolder can therefore fill the shared
 * card views through the base type first, then cast to the subtype that getItemViewType chose for
 * the same position.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to be distinct from each other.
     */
    private static final int YOUTUBE_VIEWTYPE = 0;
    private static final int NORMAL_VIEWTYPE = 1;
    private static final int IMAGES_VIEWTYPE = 2;
    private static final int VIDEO_VIEWTYPE = 3;
    private static final int SEARCH_VIEWTYPE = 4;
    private static final int RECOVERY_REQUEST = 123;


    private Context context;
    private Fragment fragment;
    /**
     * The full notification list, kept by reference, so removals made here also change the list
     * the caller passed in.
     */
    private List<NotificationItem> content;
    /**
     * The rows currently shown after searching. It is a separate ArrayList, so clearing or
     * refilling it leaves content untouched.
     */
    private List<NotificationItem> filteredcontent;
    /**
     * Stash of the last deleted item, read back by undoDelete together with the two index fields
     * below. Only one delete is remembered, so a second delete before an undo replaces the stash.
     */
    private NotificationItem tempDeleteItem;
    private Integer tempDeleteItemPosition;
    private Integer tempDeleteItemPositionFiltered;
    /**
     * Lets animateMappedItem run once for the adapter's lifetime; it becomes false as soon as the
     * first highlight starts.
     */
    private Boolean shouldAnimate = true;
    /**
     * Optional target notification. When it is non-null, the card whose code equals its
     * notification code is highlighted the first time it is bound.
     */
    private NotificationsMapping mapping;
    /**
     * List filter description, compared against NotificationsFilters values to pick button labels
     * and the direction of a read toggle. The bind code calls equals on it, so it must be non-null
     * whenever cards are bound.
     */
    private String filter;
    /**
     * Last query applied by filterNotifications; it stays null until the first debounced filter
     * runs.
     */
    private String currentQuery;
    /**
     * Constructed without a looper argument, so it posts to the looper of the thread that built
     * the adapter; it is used only to debounce search input.
     */
    private Handler handler = new Handler();

    /**
     * Starts unfiltered by copying every item of content into filteredcontent; with an empty
     * content only the search row is shown.
     */
    public NotificationsAdapter(Context context, List<NotificationItem> content, Fragment fragment, String filter, NotificationsMapping mapping) {
        this.context = context;
        this.content = content;
        this.fragment = fragment;
        this.filter = filter;
        this.mapping = mapping;

        filteredcontent = new ArrayList<NotificationItem>();
        filteredcontent.addAll(content);
    }

    /**
     * Inflates one of five layouts by view type. Any type other than the four special ones,
     * including NORMAL_VIEWTYPE, gets the plain card layout and base ViewHolder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == YOUTUBE_VIEWTYPE) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notifications_youtube, parent, false);
            ViewHolderYoutube viewHolder = new ViewHolderYoutube(v1);
            return viewHolder;
        } else if (viewType == IMAGES_VIEWTYPE) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notifications_images, parent, false);
            ViewHolderImages viewHolder = new ViewHolderImages(v1);
            return viewHolder;
        } else if (viewType == VIDEO_VIEWTYPE) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notifications_video, parent, false);
            ViewHolderVideo viewHolder = new ViewHolderVideo(v1);
            return viewHolder;
        } else if (viewType == SEARCH_VIEWTYPE) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_search, parent, false);
            SearchViewHolder viewHolder = new SearchViewHolder(v1);
            return viewHolder;
        }else {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notifications, parent, false);
            ViewHolder viewHolder = new ViewHolder(v1);
            return viewHolder;
        }

    }

    /**
     * Runs from the debounced Handler callback. A non-empty query that differs from the last one
     * rebuilds filteredcontent from content. An empty query that follows a non-empty one restores
     * the full list. For example, typing "ma" keeps only matching items, and clearing the box
     * afterwards swaps content back in. Repeating the same query, or an empty query when nothing
     * was ever filtered, changes nothing.
     */
    private void filterNotifications(String query) {
        if (!query.equals(currentQuery) && query.length() >= 1) {
            List<NotificationItem> newList = new ArrayList<>();

            for (NotificationItem item : content) {
                // A null field never matches, and both sides are lowercased before the substring
                // test, so a title "Math" matches the query "mAT".
                if ((item.getMessage() != null && item.getMessage().toLowerCase().contains(query.toLowerCase())) ||
                        (item.getTitle() != null && item.getTitle().toLowerCase().contains(query.toLowerCase())) ||
                        (item.getSubTitle() != null && item.getSubTitle().toLowerCase().contains(query.toLowerCase()))) {
                    newList.add(item);
                }
            }
            swap(newList);
        } else if (currentQuery != null && !query.equals(currentQuery) && currentQuery.length() >= 1) {
            swap(content);
        }
        // Recorded after either branch so the next call can tell whether the text has really
        // changed.
        currentQuery = query;
    }

    /**
     * Position 0 sets up the search header and returns early; every other position binds
     * filteredcontent[pos - 1]. Shared card views are filled first, then the block for the
     * holder's view type. Every click listener captures pos from this bind, so it acts on the
     * position the row had when last bound.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        if (holder instanceof SearchViewHolder) {
            final SearchViewHolder viewHolder = (SearchViewHolder) holder;
            // The IME option doubles as a one-time marker. Setup runs only while it is not DONE
            // and switches it to DONE, so rebinding the header never stacks a second TextWatcher
            // or touch listener.
            if (viewHolder.searchEDTX.getImeOptions() != EditorInfo.IME_ACTION_DONE) {
                viewHolder.searchEDTX.setImeOptions(EditorInfo.IME_ACTION_DONE);

                if (currentQuery != null) {
                    // setText runs before the TextWatcher is attached, so restoring the last query
                    // after the header is recreated does not schedule another filter; the cursor
                    // is then moved to the end.
                    viewHolder.searchEDTX.setText(currentQuery);
                }
                viewHolder.searchEDTX.setSelection(viewHolder.searchEDTX.getText().length());
                // Plain text without suggestions, so the keyboard offers no completions while
                // searching.
                viewHolder.searchEDTX.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                viewHolder.searchEDTX.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Index 2 of getCompoundDrawables is the right-hand drawable, because the
                        // array is ordered left, top, right, bottom.
                        final int DRAWABLE_RIGHT = 2;

                        final EditText searchEDTX = ((SearchViewHolder) holder).searchEDTX;
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // A press whose raw x lies within the right drawable's width of the
                            // field's right edge counts as a tap on the clear icon. Clearing the
                            // text then runs through afterTextChanged like any other edit, which
                            // later restores the full list.
                            if (event.getRawX() >= (searchEDTX.getRight() - searchEDTX.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                                searchEDTX.setText("");
                                return true;
                            }
                        }
                        return false;
                    }
                });
                // Both listeners close over this holder. Since setup happens once per holder, they
                // always operate on the field they were attached to.
                viewHolder.searchEDTX.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(final Editable editable) {
                        final EditText searchEDTX = ((SearchViewHolder) holder).searchEDTX;
                        // The right icon shows clear while the trimmed text is non-empty and
                        // search otherwise, which also sets the width the touch check above
                        // measures.
                        if (!editable.toString().trim().equals("")) {
                            searchEDTX.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    searchEDTX.getContext().getResources().getDrawable(R.drawable.places_ic_clear), null);
                        }else{
                            searchEDTX.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                    searchEDTX.getContext().getResources().getDrawable(R.drawable.places_ic_search), null);
                        }

                        // Debounce: the pending filter, posted with the boxed token 1, is
                        // cancelled and a new one is scheduled 500 ms ahead. Only the text present
                        // 500 ms after the last keystroke gets filtered. Both calls box 1 through
                        // the Integer cache, so they pass the same token object.
                        handler.removeCallbacksAndMessages(1);
                        handler.postAtTime(new Runnable() {
                            @Override
                            public void run() {
                                filterNotifications(editable.toString());
                            }
                        }, 1, SystemClock.uptimeMillis() + 500);
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                    }
                });
            }
            return;
        }
        // With no filtered items there is no card to bind; only the search header has content.
        if (filteredcontent.size() > 0) {
            final NotificationItem notification = filteredcontent.get(pos - 1);

            // Cancels any image load still pending for this recycled holder before starting the
            // new one, so an earlier photo cannot land on this card.
            Glide.clear(holder.profileIMG);
            Glide.with(context)
                    .load(notification.getPhotoURL())
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(R.drawable.ic_person)
                    .into(holder.profileIMG);

            // Title and subtitle collapse with GONE when null or empty. The message is blanked
            // instead, so its view keeps its place in the card.
            if (notification.getTitle() != null && !"".equals(notification.getTitle())) {
                holder.titleTX.setVisibility(View.VISIBLE);
                holder.titleTX.setText(notification.getTitle());
            } else {
                holder.titleTX.setVisibility(View.GONE);
            }
            if (notification.getSubTitle() != null && !"".equals(notification.getSubTitle())){
                holder.subtitleTX.setVisibility(View.VISIBLE);
                holder.subtitleTX.setText(notification.getSubTitle());
            }else{
                holder.subtitleTX.setVisibility(View.GONE);
            }

            if (notification.getMessage() != null && !"".equals(notification.getMessage())) {
                holder.messageTX.setText(notification.getMessage());
            } else {
                holder.messageTX.setText("");
            }

            // A future expiry shows whole calendar days left, or hours when it falls today; a past
            // date shows the expired string. Days come from LocalDate values, so 23:00 today to
            // 01:00 tomorrow counts as 1 day. From 14:00 to 16:30 today, daysToExpire is 0 and
            // hoursBetween gives 2, dropping the partial hour.
            if(notification.getExpirationDate() != null){
                holder.expirationTX.setVisibility(View.VISIBLE);
                if(notification.getExpirationDate().after(new Date())){
                    LocalDate expirationDate = new LocalDate(notification.getExpirationDate());
                    LocalDate nowDate = new LocalDate();
                    int daysToExpire = Days.daysBetween(nowDate, expirationDate).getDays();
                    if(daysToExpire>0){
                        String timeLabel;
                        // More than one day takes the plural label; exactly one day takes the
                        // singular.
                        if(daysToExpire>1){
                            timeLabel = context.getString(R.string.days);
                        }else{
                            timeLabel = context.getString(R.string.day);
                        }
                        holder.expirationTX.setText(context.getString(R.string.expires_in)+" "+daysToExpire+" "+timeLabel);
                    }else{
                        // Under two hours left, hoursToExpire is 0 or 1 and both show the singular
                        // unit. The unit string is appended with no space before it, unlike the
                        // day labels.
                        int hoursToExpire = Hours.hoursBetween(new DateTime(), new DateTime(notification.getExpirationDate())).getHours();
                        if(hoursToExpire>1){
                            holder.expirationTX.setText(context.getString(R.string.expires_in)+" "+hoursToExpire+context.getString(R.string.hours));
                        }else{
                            holder.expirationTX.setText(context.getString(R.string.expires_in)+" "+hoursToExpire+context.getString(R.string.hour));
                        }
                    }
                }else{
                    holder.expirationTX.setText(context.getString(R.string.expired));
                }
            }else{
                holder.expirationTX.setVisibility(View.GONE);
            }


            // A non-empty screen mapping is parsed untyped only to read its screen id. The
            // matching branch then reparses it with a TypeToken so getContent deserializes into
            // that screen's own mapping class.
            if (notification.getScreenMapping() != null && !"".equals(notification.getScreenMapping())){
                ScreenMapping screenMapping = new Gson().fromJson(notification.getScreenMapping(), ScreenMapping.class);
                // External link: the left button toggles read state and the right button opens the
                // mapped link through ACTION_VIEW.
                if (screenMapping.getScreenId().equals(ScreenIds.EXTERNAL_LINK.description())) {
                    //EXTERNAL LINK
                    ScreenMapping externalLink = null;
                    try {
                        // A parse failure is only logged and leaves externalLink null.
                        externalLink = new Gson().fromJson(notification.getScreenMapping(), new TypeToken<ScreenMapping<ExternalLinkMapping>>() {}.getType());

                    } catch (Exception he) {
                        Log.e(NotificationsAdapter.class.getSimpleName(), he.getMessage());
                    }
                    // Final copy so the click listeners below can capture the parsed mapping.
                    final ScreenMapping<ExternalLinkMapping> finalScreenMapping = externalLink;
                    final String url = finalScreenMapping.getContent().getLink();

                    // Card accent: the left-corner drawable is filled with the notification's
                    // colour string. Color.parseColor accepts forms such as #RRGGBB and throws
                    // IllegalArgumentException for text it cannot read.
                    GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.left_corner_card);
                    gradientDrawable.setColor(Color.parseColor(notification.getColor()));
                    holder.targe.setBackground(gradientDrawable);
                    // Expired lists show no buttons. Otherwise both buttons are tinted with the
                    // card colour, their backgrounds mutated in place with SRC_IN and set back.
                    if(!filter.equals(NotificationsFilters.EXPIRED_LIST.description())){
                        Drawable bg1 = holder.leftButton.getBackground();
                        bg1.setColorFilter(Color.parseColor(notification.getColor()), PorterDuff.Mode.SRC_IN);
                        holder.leftButton.setBackground(bg1);
                        holder.leftButton.setVisibility(View.VISIBLE);
                        // The left label depends on the list: the didntRead string in the read
                        // list and the didRead string in the unread list. With any other filter,
                        // the text from an earlier bind stays.
                        if (filter.equals(NotificationsFilters.READ_LIST.description())) {
                            holder.leftButton.setText(context.getString(R.string.didntRead));
                        } else if (filter.equals(NotificationsFilters.UNREAD_LIST.description())) {
                            holder.leftButton.setText(context.getString(R.string.didRead));
                        }
                        holder.leftButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // pos is the adapter position; sendReadChange subtracts one to
                                // reach the filteredcontent index.
                                sendReadChange(notification, pos);
                            }
                        });

                        Drawable bg2 = holder.rightButton.getBackground();
                        bg2.setColorFilter(Color.parseColor(notification.getColor()), PorterDuff.Mode.SRC_IN);
                        holder.rightButton.setBackground(bg2);
                        holder.rightButton.setVisibility(View.VISIBLE);
                        holder.rightButton.setText(context.getString(R.string.see));
                        holder.rightButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Without a link the button does nothing. If no activity can
                                // handle the intent, the exception from startActivity is swallowed
                                // and nothing opens.
                                if(url != null){
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    try{
                                        context.startActivity(i);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        });
                    }else{
                        holder.leftButton.setVisibility(View.GONE);
                        holder.rightButton.setVisibility(View.GONE);
                    }
                }else if(screenMapping.getScreenId().equals(ScreenIds.FINANTIAL.description())){
                    //FINANTIAL
                    ScreenMapping finantialMapping = null;
                    try {
                        // Financial, grades, online diary and pedagogical records share one flow.
                        // The left button toggles read state, and the right button opens
                        // ScreensActivity with a module code in EXTRA_FRAGMENT and the typed
                        // mapping in CONTENT.
                        finantialMapping = new Gson().fromJson(notification.getScreenMapping(), new TypeToken<ScreenMapping<FinantialMapping>>() {}.getType());
                    } catch (Exception he) {
                        Log.e(NotificationsAdapter.class.getSimpleName(), he.getMessage());
                    }
                    // The parsed, typed mapping rather than the JSON string becomes the CONTENT
                    // extra, so the opened screen receives ready content.
                    final ScreenMapping<FinantialMapping> finalScreenMapping = finantialMapping;

                    GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.left_corner_card);
                    gradientDrawable.setColor(Color.parseColor(notification.getColor()));
                    holder.targe.setBackground(gradientDrawable);
                    if(!filter.equals(NotificationsFilters.EXPIRED_LIST.description())){
                        Drawable bg1 = holder.leftButton.getBackground();
                        bg1.setColorFilter(Color.parseColor(notification.getColor()), PorterDuff.Mode.SRC_IN);
                        holder.leftButton.setBackground(bg1);
                        if (filter.equals(NotificationsFilters.READ_LIST.description())) {
                            holder.leftButton.setText(context.getString(R.string.didntRead));
                        } else if (filter.equals(NotificationsFilters.UNREAD_LIST.description())) {
                            holder.leftButton.setText(context.getString(R.string.didRead));
                        }
                        holder.leftButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                sendReadChange(notification, pos);
                            }
                        });
                        holder.leftButton.setVisibility(View.VISIBLE);

                        Drawable bg2 = holder.rightButton.getBackground();
                        bg2.setColorFilter(Color.parseColor(notification.getColor()), PorterDuff.Mode.SRC_IN);
                        holder.rightButton.setBackground(bg2);
                        holder.rightButton.setText(context.getString(R.string.see));
                        holder.rightButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, ScreensActivity.class);
                                intent.putExtra("EXTRA_FRAGMENT", Modules.EXTRATO_FINANCEIRO.code());
                                intent.putExtra("CONTENT", finalScreenMapping);
                                context.startActivity(intent);
                            }
                        });
                        holder.rightButton.setVisibility(View.VISIBLE);
                    }else{
                        holder.leftButton.setVisibility(View.GONE);
                        holder.rightButton.setVisibility(View.GONE);
                    }
                }else if(screenMapping.getScreenId().equals(ScreenIds.GRADES.description())){
                    //GRADES
                    ScreenMapping gradesMapping = null;
                    try {
                        // Same flow as the financial branch; only the content type and the BOLETIM
                        // module code differ.
                        gradesMapping = new Gson().fromJson(notification.getScreenMapping(), new TypeToken<ScreenMapping<GradesMapping>>() {}.getType());
                    } catch (Exception he) {
                        Log.e(NotificationsAdapter.class.getSimpleName(), he.getMessage());
                    }
                    final ScreenMapping<GradesMapping> finalScreenMapping = gradesMapping;

                    GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.left_corner_card);
                    gradientDrawable.setColor(Color.parseColor(notification.getColor()));
                    holder.targe.setBackground(gradientDrawable);
                    if(!filter.equals(NotificationsFilters.EXPIRED_LIST.description())){
                        Drawable bg1 = holder.leftButton.getBackground();
                        bg1.setColorFilter(Color.parseColor(notification.getColor()), PorterDuff.Mode.SRC_IN);
                        holder.leftButton.setBackground(bg1);
                        if (filter.equals(NotificationsFilters.READ_LIST.description())) {
                            holder.leftButton.setText(context.getString(R.string.didntRead));
                        } else if (filter.equals(NotificationsFilters.UNREAD_LIST.description())) {
                            holder.leftButton.setText(context.getString(R.string.didRead));
                        }
                        holder.leftButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                sendReadChange(notification, pos);
                            }
                        });
                        holder.leftButton.setVisibility(View.VISIBLE);

                        Drawable bg2 = holder.rightButton.getBackground();
                        bg2.setColorFilter(Color.parseColor(notification.getColor()), PorterDuff.Mode.SRC_IN);
                        holder.rightButton.setBackground(bg2);
                        holder.rightButton.setText(context.getString(R.string.see));
                        holder.rightButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, ScreensActivity.class);
                                intent.putExtra("EXTRA_FRAGMENT", Modules.BOLETIM.code());
                                intent.putExtra("CONTENT", finalScreenMapping);
                                context.startActivity(intent);
                            }
                        });
                        holder.rightButton.setVisibility(View.VISIBLE);
                    }else{
                        holder.leftButton.setVisibility(View.GONE);
                        holder.rightButton.setVisibility(View.GONE);
                    }
                }else if(screenMapping.getScreenId().equals(ScreenIds.ONLINE_DIARY.description())){
                    //ONLINE DIARY
                    ScreenMapping onlineDiary = null;
                    try {
                        // Same flow again, with ODMapping content and the DIARIO_ONLINE module
                        // code.
                        onlineDiary = new Gson().fromJson(notification.getScreenMapping(), new TypeToken<ScreenMapping<ODMapping>>() {}.getType());
                    } catch (Exception he) {
                        Log.e(NotificationsAdapter.class.getSimpleName(), he.getMessage());
                    }
                    final ScreenMapping<ODMapping> finalScreenMapping = onlineDiary;

                    GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.left_corner_card);
                    gradientDrawable.setColor(Color.parseColor(notification.getColor()));
                    holder.targe.setBackground(gradientDrawable);
                    if(!filter.equals(NotificationsFilters.EXPIRED_LIST.description())){
                        Drawable bg1 = holder.leftButton.getBackground();
                        bg1.setColorFilter(Color.parseColor(notification.getColor()), PorterDuff.Mode.SRC_IN);
                        holder.leftButton.setBackground(bg1);
                        if (filter.equals(NotificationsFilters.READ_LIST.description())) {
                            holder.leftButton.setText(context.getString(R.string.didntRead));
                        } else if (filter.equals(NotificationsFilters.UNREAD_LIST.description())) {
                            holder.leftButton.setText(context.getString(R.string.didRead));
                        }
                        holder.leftButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                sendReadChange(notification, pos);
                            }
                        });
                        holder.leftButton.setVisibility(View.VISIBLE);

                        Drawable bg2 = holder.rightButton.getBackground();
                        bg2.setColorFilter(Color.parseColor(notification.getColor()), PorterDuff.Mode.SRC_IN);
                        holder.rightButton.setBackground(bg2);
                        holder.rightButton.setText(context.getString(R.string.see));
                        holder.rightButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, ScreensActivity.class);
                                intent.putExtra("EXTRA_FRAGMENT", Modules.DIARIO_ONLINE.code());
                                intent.putExtra("CONTENT", finalScreenMapping);
                                context.startActivity(intent);
                            }
                        });
                        holder.rightButton.setVisibility(View.VISIBLE);
                    }else{
                        holder.leftButton.setVisibility(View.GONE);
                        holder.rightButton.setVisibility(View.GONE);
                    }
                }else if(screenMapping.getScreenId().equals(ScreenIds.PEDAGOGICAL_RECORDS.description())){
                    //PEDAGOGICAL
                    ScreenMapping pedagogical = null;
                    try {
                        // Same flow again, with PRMapping content and the REGISTROS_PEDAGOGICOS
                        // module code.
                        pedagogical = new Gson().fromJson(notification.getScreenMapping(), new TypeToken<ScreenMapping<PRMapping>>() {}.getType());
                    } catch (Exception he) {
                        Log.e(NotificationsAdapter.class.getSimpleName(), he.getMessage());
                    }
                    final ScreenMapping<PRMapping> finalScreenMapping = pedagogical;

                    GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.left_corner_card);
                    gradientDrawable.setColor(Color.parseColor(notification.getColor()));
                    holder.targe.setBackground(gradientDrawable);
                    if(!filter.equals(NotificationsFilters.EXPIRED_LIST.description())){
                        Drawable bg1 = holder.leftButton.getBackground();
                        bg1.setColorFilter(Color.parseColor(notification.getColor()), PorterDuff.Mode.SRC_IN);
                        holder.leftButton.setBackground(bg1);
                        if (filter.equals(NotificationsFilters.READ_LIST.description())) {
                            holder.leftButton.setText(context.getString(R.string.didntRead));
                        } else if (filter.equals(NotificationsFilters.UNREAD_LIST.description())) {
                            holder.leftButton.setText(context.getString(R.string.didRead));
                        }
                        holder.leftButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                sendReadChange(notification, pos);
                            }
                        });
                        holder.leftButton.setVisibility(View.VISIBLE);

                        Drawable bg2 = holder.rightButton.getBackground();
                        bg2.setColorFilter(Color.parseColor(notification.getColor()), PorterDuff.Mode.SRC_IN);
                        holder.rightButton.setBackground(bg2);
                        holder.rightButton.setText(context.getString(R.string.see));
                        holder.rightButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, ScreensActivity.class);
                                intent.putExtra("EXTRA_FRAGMENT", Modules.REGISTROS_PEDAGOGICOS.code());
                                intent.putExtra("CONTENT", finalScreenMapping);
                                context.startActivity(intent);
                            }
                        });
                        holder.rightButton.setVisibility(View.VISIBLE);
                    }else{
                        holder.leftButton.setVisibility(View.GONE);
                        holder.rightButton.setVisibility(View.GONE);
                    }
                }else if (screenMapping.getScreenId().equals(ScreenIds.NOTIFICATIONS.description())) {
                    //NOTIFICATIONS
                    ScreenMapping notifications = null;
                    try {
                        // Notifications screen: the typed parse result is never read afterwards.
                        // The card gets only the read toggle and never a right button.
                        notifications = new Gson().fromJson(notification.getScreenMapping(), new TypeToken<ScreenMapping<NotificationsMapping>>() {}.getType());
                    } catch (Exception he) {
                        Log.e(NotificationsAdapter.class.getSimpleName(), he.getMessage());

                    }

                    GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.left_corner_card);
                    gradientDrawable.setColor(Color.parseColor(notification.getColor()));
                    holder.targe.setBackground(gradientDrawable);
                    if(!filter.equals(NotificationsFilters.EXPIRED_LIST.description())){
                        Drawable bg1 = holder.leftButton.getBackground();
                        bg1.setColorFilter(Color.parseColor(notification.getColor()), PorterDuff.Mode.SRC_IN);
                        holder.leftButton.setBackground(bg1);
                        if (filter.equals(NotificationsFilters.READ_LIST.description())) {
                            holder.leftButton.setText(context.getString(R.string.didntRead));
                        } else if (filter.equals(NotificationsFilters.UNREAD_LIST.description())) {
                            holder.leftButton.setText(context.getString(R.string.didRead));
                        }
                        holder.leftButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                sendReadChange(notification, pos);
                            }
                        });
                        holder.leftButton.setVisibility(View.VISIBLE);

                        // This branch opens no target screen, so the right button is hidden even
                        // outside the expired list.
                        holder.rightButton.setVisibility(View.GONE);
                    }else{
                        holder.leftButton.setVisibility(View.GONE);
                        holder.rightButton.setVisibility(View.GONE);
                    }
                }else if(screenMapping.getScreenId().equals(ScreenIds.ANSWERS.description())){
                    // ANSWERS
                    ScreenMapping answersMapping = null;
                    try {
                        // Questionnaire cards never show the left read toggle; what the right
                        // button does depends on the list filter.
                        answersMapping = new Gson().fromJson(notification.getScreenMapping(), new TypeToken<ScreenMapping<QuestionsMapping>>() {}.getType());
                    } catch (Exception he) {
                        Log.e(NotificationsAdapter.class.getSimpleName(), he.getMessage());
                    }
                    final ScreenMapping<QuestionsMapping> finalScreenMapping = answersMapping;
                    GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.left_corner_card);
                    gradientDrawable.setColor(Color.parseColor(notification.getColor()));
                    holder.targe.setBackground(gradientDrawable);
                    holder.leftButton.setVisibility(View.GONE);
                    holder.rightButton.setVisibility(View.VISIBLE);
                    Drawable bg2 = holder.rightButton.getBackground();
                    bg2.setColorFilter(Color.parseColor(notification.getColor()), PorterDuff.Mode.SRC_IN);
                    holder.rightButton.setBackground(bg2);
                    if (filter.equals(NotificationsFilters.READ_LIST.description())) {
                        // In the read list the button appears only when getAllowToReopen is true.
                        // A click first moves the item back to unread through sendReadChange, then
                        // opens the answers screen with IS_REOPENING set.
                        if(notification.getAllowToReopen()){
                            holder.rightButton.setText(context.getString(R.string.reopen));
                            holder.rightButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    sendReadChange(notification, pos);
                                    Intent intent = new Intent(context, ScreensActivity.class);
                                    intent.putExtra("EXTRA_FRAGMENT", Modules.ANSWERS.code());
                                    intent.putExtra("CONTENT", finalScreenMapping);
                                    intent.putExtra("IS_REOPENING", true);
                                    context.startActivity(intent);
                                }
                            });
                        }else{
                            holder.rightButton.setVisibility(View.GONE);
                        }
                    } else if (filter.equals(NotificationsFilters.UNREAD_LIST.description())) {
                        // In the unread list the fragment is told the opened filteredcontent index
                        // (pos - 1) before the answers screen starts. The item is not removed from
                        // the list here.
                        holder.rightButton.setText(context.getString(R.string.to_answer));
                        holder.rightButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((NotificationsListFragment) fragment).setOpenedQuestionary(pos-1);
                                Intent intent = new Intent(context, ScreensActivity.class);
                                intent.putExtra("EXTRA_FRAGMENT", Modules.ANSWERS.code());
                                intent.putExtra("CONTENT", finalScreenMapping);
                                context.startActivity(intent);
                            }
                        });
                    } else if(filter.equals(NotificationsFilters.EXPIRED_LIST.description())){
                        holder.rightButton.setVisibility(View.GONE);
                        holder.leftButton.setVisibility(View.GONE);
                    }
                }
            }else{
                // Cards without any screen mapping get only the read toggle, and the right button
                // is hidden.
                if(notification.getScreenMapping() == null || "".equals(notification.getScreenMapping())) {
                    holder.rightButton.setVisibility(View.GONE);

                    GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.left_corner_card);
                    gradientDrawable.setColor(Color.parseColor(notification.getColor()));
                    holder.targe.setBackground(gradientDrawable);
                    if(!filter.equals(NotificationsFilters.EXPIRED_LIST.description())){
                        Drawable bg1 = holder.leftButton.getBackground();
                        bg1.setColorFilter(Color.parseColor(notification.getColor()), PorterDuff.Mode.SRC_IN);
                        holder.leftButton.setBackground(bg1);
                        if (filter.equals(NotificationsFilters.READ_LIST.description())) {
                            holder.leftButton.setText(context.getString(R.string.didntRead));
                        } else if (filter.equals(NotificationsFilters.UNREAD_LIST.description())) {
                            holder.leftButton.setText(context.getString(R.string.didRead));
                        }
                        holder.leftButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                sendReadChange(notification, pos);
                            }
                        });
                        holder.leftButton.setVisibility(View.VISIBLE);
                    }else{
                        holder.leftButton.setVisibility(View.GONE);
                        holder.rightButton.setVisibility(View.GONE);
                    }
                }
            }


            // The card whose pos equals filteredcontent.size() - 2 gets a 14dp bottom margin
            // instead of 8dp; with 6 items that is adapter position 4. Every other card is reset
            // to 8dp on all sides, because a recycled holder would otherwise keep the margins of
            // an earlier bind.
            if (pos == filteredcontent.size() - 2) {
                Resources r = context.getResources();
                // applyDimension converts dp to pixels for the display density, so 8dp is 16px at
                // density 2.0. The int casts then truncate any fraction.
                float px_bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, r.getDisplayMetrics());
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, r.getDisplayMetrics());
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) holder.root.getLayoutParams();
                layoutParams.setMargins((int) px, (int) px, (int) px, (int)px_bottom);
                holder.root.setLayoutParams(layoutParams);
            } else {
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());

                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) holder.root.getLayoutParams();
                layoutParams.setMargins((int) px, (int) px, (int) px, (int) px);
                holder.root.setLayoutParams(layoutParams);
            }

            // Overflow menu: its only handled entry deletes this card, passing the filteredcontent
            // index pos - 1.
            holder.moreIMGBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(context, holder.moreIMGBTN);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            int id = item.getItemId();

                            if (id == R.id.popUpMenuItemDelete) {
                                deleteNotification(pos-1);
                            }
                            // Every menu click is reported as handled, including ids other than
                            // delete.
                            return true;
                        }
                    });

                    popup.inflate(R.menu.popup_notification);
                    popup.show();
                }
            });


            // The casts below match the subtype onCreateViewHolder built, because RecyclerView
            // creates and binds a holder with the same getItemViewType result for the position.
            if (getItemViewType(pos) == YOUTUBE_VIEWTYPE) {
                final ViewHolderYoutube youtubeHolder = (ViewHolderYoutube) holder;
                // The gallery area starts on a placeholder colour and turns transparent only once
                // a thumbnail has actually been shown.
                youtubeHolder.galleryRL.setBackgroundColor(ContextCompat.getColor(context, R.color.notification_galley_more_background));
                if(notification.getTopMessage() != null && !notification.getTopMessage().isEmpty()){
                    youtubeHolder.topMessageTX.setVisibility(View.VISIBLE);
                    youtubeHolder.topMessageTX.setText(notification.getTopMessage());
                }else{
                    youtubeHolder.topMessageTX.setVisibility(View.GONE);
                }
                // Only the first gallery item is used. getItemViewType returns this type only when
                // the item list is non-empty, so index 0 exists.
                String thumbnailURL = notification.getGallery().getItems().get(0).getThumbnail();
                // A supplied thumbnail URL is loaded with Glide into thumbnailIMG. Otherwise the
                // YouTube thumbnail view fetches one from the video id, which needs the API key
                // string resource.
                if(thumbnailURL!=null && !thumbnailURL.isEmpty()){
                    youtubeHolder.galleryYoutubePlayerThubmnailView.setVisibility(View.GONE);
                    youtubeHolder.thumbnailIMG.setVisibility(View.VISIBLE);
                    Glide.with(context).load(thumbnailURL).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false lets Glide carry on with its own error and resource
                            // handling after these callbacks.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            youtubeHolder.galleryRL.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                            return false;
                        }
                    }).into(youtubeHolder.thumbnailIMG);
                }else{
                    youtubeHolder.galleryYoutubePlayerThubmnailView.setVisibility(View.VISIBLE);
                    youtubeHolder.thumbnailIMG.setVisibility(View.GONE);
                    final YouTubeThumbnailLoader.OnThumbnailLoadedListener thumbnailListener = new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                        @Override
                        public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                            // On success the thumbnail view is shown and the placeholder
                            // background cleared; a thumbnail error leaves the placeholder in
                            // place.
                            youTubeThumbnailView.setVisibility(View.VISIBLE);
                            youtubeHolder.galleryRL.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                        }

                        @Override
                        public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {

                        }
                    };

                    // Initialization is asynchronous, so the loader receives the video id and
                    // listener only once it reports success; a failure is only logged.
                    youtubeHolder.galleryYoutubePlayerThubmnailView.initialize(context.getString(R.string.YOUTUBE_API_KEY),
                            new YouTubeThumbnailView.OnInitializedListener() {
                                @Override
                                public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView,
                                                                    YouTubeThumbnailLoader thumbnailLoader) {
                                    String url = notification.getGallery().getItems().get(0).getLink();
                                    // The video id is everything after the last "v=". A link
                                    // ending in watch?v=abc123 gives abc123, and any later
                                    // parameters stay attached. Without "v=", lastIndexOf gives
                                    // -1, so the substring starts at index 1.
                                    String id = url.substring(url.lastIndexOf("v=")+2, url.length());
                                    thumbnailLoader.setVideo(id);
                                    thumbnailLoader.setOnThumbnailLoadedListener(thumbnailListener);
                                }

                                @Override
                                public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView,
                                                                    YouTubeInitializationResult youTubeInitializationResult) {
                                    Log.e("Youtube Error", "Youtube thumbnail initialization error");
                                }
                            });
                }



                // A tap opens the video in YouTube's standalone player. createVideoIntent takes an
                // Activity, so context must be one for this cast to succeed.
                youtubeHolder.galleryRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = notification.getGallery().getItems().get(0).getLink();
                        String id = url.substring(url.lastIndexOf("v=")+2, url.length());
                        Intent intent = YouTubeStandalonePlayer.createVideoIntent(
                                ((Activity) context), context.getString(R.string.YOUTUBE_API_KEY), id);
                        context.startActivity(intent);
                    }
                });
            }else if(getItemViewType(pos) == IMAGES_VIEWTYPE){
                // Image galleries are laid out by handleGallery.
                handleGallery((ViewHolderImages) holder, notification, pos);
            }else if(getItemViewType(pos) == VIDEO_VIEWTYPE){
                final ViewHolderVideo videoHolder = (ViewHolderVideo)holder;
                if(notification.getTopMessage() != null && !notification.getTopMessage().isEmpty()){
                    videoHolder.topMessageTX.setVisibility(View.VISIBLE);
                    videoHolder.topMessageTX.setText(notification.getTopMessage());
                }else{
                    videoHolder.topMessageTX.setVisibility(View.GONE);
                }
                // Plain video: the first item's thumbnail is loaded, and the placeholder
                // background is cleared once it is ready.
                Glide.with(context)
                        .load(notification.getGallery().getItems().get(0).getThumbnail())
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                videoHolder.galleryRL.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                                return false;
                            }
                        })
                        .into(videoHolder.videoThumbnailIMG);

                videoHolder.videoThumbnailIMG.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, VideoPlayerActivity.class);
                        intent.putExtra("url", notification.getGallery().getItems().get(0).getLink());
                        // Started through the fragment rather than the adapter's context, passing
                        // the first item's link as the url extra.
                        fragment.startActivity(intent);
                    }
                });
            }

            // Highlights the card matching mapping only while shouldAnimate is true, so at most
            // one highlight plays for this adapter.
            if(mapping != null && shouldAnimate){
                if(mapping.getNotificationCode().equals(notification.getCode())){
                    animateMappedItem(holder.root);
                }
            }
        }
    }


    /**
     * One extra row for the search header, so an empty filter result still yields a count of 1.
     */
    @Override
    public int getItemCount() {
        return filteredcontent.size() + 1;
    }

    /**
     * Position 0 is always the search header. Other rows become a YouTube, image or video type
     * only when the item has a gallery with at least one item and its type equals the matching
     * NotificationGalleryTypes code; anything else is NORMAL_VIEWTYPE.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return SEARCH_VIEWTYPE;
        }else if(filteredcontent.size()==0){
            // Returns before indexing, so an empty filtered list is never read here.
            return NORMAL_VIEWTYPE;
        }
        NotificationItem item = filteredcontent.get(position-1);

        if (item.getGallery() != null) {
            if (item.getGallery().getItems() != null && !item.getGallery().getItems().isEmpty()) {
                if (item.getGallery().getType().equals(NotificationGalleryTypes.YOUTUBE.code())) {
                    return YOUTUBE_VIEWTYPE;
                } else if (item.getGallery().getType().equals(NotificationGalleryTypes.IMAGES.code())) {
                    return IMAGES_VIEWTYPE;
                } else if(item.getGallery().getType().equals(NotificationGalleryTypes.VIDEO.code())){
                    return VIDEO_VIEWTYPE;
                }else{
                    return NORMAL_VIEWTYPE;
                }
            }else{
                return NORMAL_VIEWTYPE;
            }
        } else {
            return NORMAL_VIEWTYPE;
        }
    }

    /**
     * Fades the card to transparent over 700 ms, then fades it back to opaque over another 700 ms
     * from onAnimationEnd. shouldAnimate is cleared right after the first fade starts, not when
     * the pair finishes.
     */
    private void animateMappedItem(final View card){
        card.animate().alpha(0.0f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(700).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                card.animate().alpha(1.0f).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(700).start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).start();
        shouldAnimate = false;
    }

    /**
     * Takes a filteredcontent index. The item is looked up in filteredcontent and its first match
     * removed from content before it is dropped from filteredcontent. The lookup must come first,
     * because removing from filteredcontent shifts the index.
     */
    public void removeFromList(int position) {
        content.remove(filteredcontent.get(position));
        filteredcontent.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * Takes a filteredcontent index. The item and its index in each list are stashed before
     * removal so undoDelete can put it back in the same places. The fragment's showDeleteSnack
     * then receives the item's seq code.
     */
    private void deleteNotification(int position) {
        tempDeleteItem = filteredcontent.get(position);
        tempDeleteItemPositionFiltered = position;
        filteredcontent.remove(position);

        // The content index must be read before content.remove, because afterwards the item is no
        // longer found.
        tempDeleteItemPosition = content.indexOf(tempDeleteItem);
        content.remove(tempDeleteItem);

        notifyDataSetChanged();

        ((NotificationsListFragment)fragment).showDeleteSnack(tempDeleteItem.getSeqCode());
    }

    /**
     * Reinserts the stashed item at its saved indices in both lists. It must follow
     * deleteNotification: before any delete the Integer index fields are null, and unboxing them
     * throws NullPointerException. Each call inserts again, so a second call adds the item twice.
     */
    public void undoDelete() {
        filteredcontent.add(tempDeleteItemPositionFiltered, tempDeleteItem);
        content.add(tempDeleteItemPosition, tempDeleteItem);
        notifyItemInserted(tempDeleteItemPosition);
        notifyDataSetChanged();
    }

    /**
     * Takes an adapter position and moves the notification out of the current list. The item at
     * filteredcontent index position - 1 is removed from both lists first. Only then is the
     * fragment asked to flip its read flag.
     */
    private void sendReadChange(NotificationItem notification, int position) {
        ScreenMapping screenMapping = null;
        if(notification.getScreenMapping() != null && !"".equals(notification.getScreenMapping())){
            // Parsed untyped only to test whether the screen id is ANSWERS, which routes the
            // change through changeReadAnswers instead of changeRead.
            screenMapping = new Gson().fromJson(notification.getScreenMapping(), ScreenMapping.class);
        }
        if(filteredcontent.size()>0) {
            content.remove(filteredcontent.get(position-1));
            filteredcontent.remove(position - 1);
            notifyItemRemoved(position - 1);
            notifyDataSetChanged();

            Boolean newRead = null;
            // In the read list the new value is false and the unread list is flagged for reload in
            // AppPreferences; in the unread list it is true and the read list is flagged. With any
            // other filter, the item is still removed locally but the fragment is not called.
            if (filter != null && NotificationsFilters.READ_LIST.description().equals(filter)) {
                newRead = false;
                AppPreferences appPreferences = new AppPreferences(context);
                appPreferences.setShouldReloadUnreadNotifications(true);
            } else if (filter != null && NotificationsFilters.UNREAD_LIST.description().equals(filter)) {
                newRead = true;
                AppPreferences appPreferences = new AppPreferences(context);
                appPreferences.setShouldReloadReadNotifications(true);
            }

            if(newRead != null){
                if(screenMapping != null && screenMapping.getScreenId().equals(ScreenIds.ANSWERS.description())){
                    ((NotificationsListFragment) fragment).changeReadAnswers(notification, newRead);
                }else{
                    ((NotificationsListFragment) fragment).changeRead(notification, newRead);
                }
            }
        }
    }

    /**
     * Fills up to four image slots: index 0 in the first row, index 1 beside it, index 2 in the
     * second row and index 3 in the fourth slot. When more than four items exist, the loop stops
     * at index 4 and shows the remaining count, so 7 items show four images and "3+". Optional
     * slots are hidden first because holders are recycled.
     */
    private void handleGallery(ViewHolderImages viewHolder, final NotificationItem notification, Integer pos) {
        viewHolder.galleryFlexLayout.setVisibility(View.GONE);
        if (notification.getTopMessage() != null && !notification.getTopMessage().isEmpty()) {
            viewHolder.topMessageTX.setVisibility(View.VISIBLE);
            viewHolder.topMessageTX.setText(notification.getTopMessage());
        } else {
            viewHolder.topMessageTX.setVisibility(View.GONE);
        }
        if(notification.getGallery() != null && notification.getGallery().getItems() != null && !notification.getGallery().getItems().isEmpty()) {
            final ArrayList<NotificationGalleryItem> gallery = notification.getGallery().getItems();
            if (notification.getGallery().getType() == NotificationGalleryTypes.IMAGES.code()) {
                if (gallery.size() >= 1) {
                    viewHolder.galleryFlexLayout.setVisibility(View.VISIBLE);
                    setAllGalleryImagesToGone(viewHolder);
                    int count = 0;
                    boolean breakAfter = false;
                    while (count < gallery.size() && !breakAfter) {
                        NotificationGalleryItem item = gallery.get(count);

                        if(count <= 3) {
                            if (count == 0) {
                                viewHolder.firstGalleryRowFlexL.setVisibility(View.VISIBLE);
                                if (gallery.size() > 1) {
                                    viewHolder.galleryImage1IMG.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                } else {
                                    viewHolder.galleryImage1IMG.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }
                                // The thumbnail is preferred; a null or empty thumbnail falls back
                                // to the item's full link.
                                Glide.with(context).load(item.getThumbnail() != null && !item.getThumbnail().equals("") ? item.getThumbnail() : item.getLink()).into(viewHolder.galleryImage1IMG);
                            } else if (count == 1) {
                                viewHolder.galleryImage2IMG.setVisibility(View.VISIBLE);
                                Glide.with(context).load(item.getThumbnail() != null && !item.getThumbnail().equals("") ? item.getThumbnail() : item.getLink()).into(viewHolder.galleryImage2IMG);
                            } else if (count == 2) {
                                viewHolder.secondGalleryRow.setVisibility(View.VISIBLE);
                                Glide.with(context).load(item.getThumbnail() != null && !item.getThumbnail().equals("") ? item.getThumbnail() : item.getLink()).into(viewHolder.galleryImage3IMG);
                            } else {
                                viewHolder.fourthGalleryImageRL.setVisibility(View.VISIBLE);
                                Glide.with(context).load(item.getThumbnail() != null && !item.getThumbnail().equals("") ? item.getThumbnail() : item.getLink()).into(viewHolder.galleryImage4IMG);
                            }
                            count++;
                        }else{
                            // Reaching count 4 inside the loop means a fifth item exists. With
                            // exactly four items, the loop ends on count < size first, so no
                            // counter appears.
                            if(gallery.size()>4){
                                viewHolder.moreQtdTX.setVisibility(View.VISIBLE);
                                viewHolder.moreQtdTX.setText(gallery.size()-4+"+");
                            }
                            breakAfter = true;
                        }
                    }
                    // All four slots get listeners even when fewer are visible. Each passes its
                    // own index into the whole gallery, which openGalleryVisualizer uses as the
                    // starting item.
                    viewHolder.galleryImage1IMG.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openGalleryVisualizer(0, notification.getGallery());
                        }
                    });
                    viewHolder.galleryImage2IMG.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openGalleryVisualizer(1, notification.getGallery());
                        }
                    });
                    viewHolder.galleryImage3IMG.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openGalleryVisualizer(2, notification.getGallery());
                        }
                    });
                    viewHolder.galleryImage4IMG.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openGalleryVisualizer(3, notification.getGallery());
                        }
                    });
                }else{
                    viewHolder.galleryFlexLayout.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Starts GalleryVisualizerActivity with every item's full link, not the thumbnails, and the
     * tapped index as CURRENT_ITEM_INDEX. The viewer can thus page through items beyond the four
     * shown. Nothing happens for a null or empty gallery or a type other than IMAGES.
     */
    private void openGalleryVisualizer(Integer position, NotificationGallery gallery){
        if(gallery != null && !gallery.getItems().isEmpty() && gallery.getType().equals(NotificationGalleryTypes.IMAGES.code())){
            ArrayList<String> links = new ArrayList<>();
            for(NotificationGalleryItem item: gallery.getItems()){
                links.add(item.getLink());
            }
            Intent intent = new Intent(context, GalleryVisualizerActivity.class);
            intent.putExtra("CURRENT_ITEM_INDEX", position);
            intent.putStringArrayListExtra("IMAGE_LIST", links);
            fragment.startActivity(intent);
        }
    }

    /**
     * Resets slots 2 to 4 and the overflow counter. The first row is left alone because
     * handleGallery makes it visible for every non-empty image gallery.
     */
    private void setAllGalleryImagesToGone(ViewHolderImages vh) {
        vh.secondGalleryRow.setVisibility(View.GONE);
        vh.galleryImage2IMG.setVisibility(View.GONE);
        vh.fourthGalleryImageRL.setVisibility(View.GONE);
        vh.moreQtdTX.setVisibility(View.GONE);
    }

    /**
     * Replaces the shown rows with list and redraws everything. Because filteredcontent is cleared
     * first, passing filteredcontent itself would leave it empty; passing content shows every item
     * again.
     */
    public void swap(List<NotificationItem> list) {
        filteredcontent.clear();
        filteredcontent.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Looks up the common card views once per inflated row. Every subtype runs this constructor
     * too, so on a layout lacking one of these ids the field stays null, as findViewById returns
     * null for an absent id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        View targe;
        TextView titleTX;
        TextView subtitleTX;
        TextView messageTX;
        TextView expirationTX;
        CircleImageView profileIMG;
        Button leftButton;
        Button rightButton;
        CardView root;
        ImageView moreIMGBTN;

        public ViewHolder(View view){
            super(view);
            // The targe and messageTX ids, like searchEDTX below, come from the R class of package
            // br.net.syvarex.portinari rather than this app's R.
            targe = view.findViewById(br.net.syvarex.portinari.R.id.targe);
            titleTX = (TextView) view.findViewById(R.id.titleTX);
            subtitleTX = (TextView) view.findViewById(R.id.subtitleTX);
            messageTX = (TextView) view.findViewById(br.net.syvarex.portinari.R.id.messageTX);
            expirationTX = (TextView) view.findViewById(R.id.expirationTX);
            profileIMG = (CircleImageView) view.findViewById(R.id.profileIMG);
            leftButton = (Button) view.findViewById(R.id.leftButton);
            rightButton = (Button) view.findViewById(R.id.rightButton);
            root = (CardView) view.findViewById(R.id.root);
            moreIMGBTN = (ImageView) view.findViewById(R.id.moreIMGBTN);
        }
    }

    /**
     * Adds the image layout's four slots, their row containers, the overflow counter and the top
     * message, all driven by handleGallery.
     */
    public static class ViewHolderImages extends ViewHolder{
        FlexboxLayout galleryFlexLayout;
        FlexboxLayout secondGalleryRow;
        ImageView galleryImage1IMG;
        ImageView galleryImage2IMG;
        ImageView galleryImage3IMG;
        ImageView galleryImage4IMG;
        RelativeLayout fourthGalleryImageRL;
        TextView moreQtdTX;
        FlexboxLayout firstGalleryRowFlexL;
        TextView topMessageTX;

        public ViewHolderImages(View view){
            super(view);
            galleryFlexLayout = (FlexboxLayout)view.findViewById(R.id.galleryFlexLayout);
            secondGalleryRow = (FlexboxLayout)view.findViewById(R.id.secondGalleryRow);
            galleryImage1IMG = (ImageView)view.findViewById(R.id.galleryImage1IMG);
            galleryImage2IMG = (ImageView)view.findViewById(R.id.galleryImage2IMG);
            galleryImage3IMG = (ImageView)view.findViewById(R.id.galleryImage3IMG);
            galleryImage4IMG = (ImageView)view.findViewById(R.id.galleryImage4IMG);
            fourthGalleryImageRL = (RelativeLayout)view.findViewById(R.id.fourthGalleryImageRL);
            moreQtdTX = (TextView) view.findViewById(R.id.moreQtdTX);
            firstGalleryRowFlexL = (FlexboxLayout) view.findViewById(R.id.firstGalleryRowFlexL);
            topMessageTX = (TextView) view.findViewById(R.id.topMessageTX);
        }
    }

    /**
     * Adds both thumbnail routes of the YouTube layout: an ImageView for Glide and a
     * YouTubeThumbnailView for the API. It also holds the clickable container whose background
     * marks whether a thumbnail has loaded.
     */
    public static class ViewHolderYoutube extends ViewHolder{
        ImageView playIMG;
        TextView topMessageTX;
        ImageView thumbnailIMG;
        RelativeLayout galleryRL;
        YouTubeThumbnailView galleryYoutubePlayerThubmnailView;

        public ViewHolderYoutube(View view){
            super(view);
            galleryYoutubePlayerThubmnailView = (YouTubeThumbnailView) view.findViewById(R.id.galleryYoutubePlayerThubmnailView);
            playIMG = (ImageView)view.findViewById(R.id.playIMG);
            topMessageTX = (TextView) view.findViewById(R.id.topMessageTX);
            thumbnailIMG = (ImageView) view.findViewById(R.id.thumbnailIMG);
            galleryRL = (RelativeLayout) view.findViewById(R.id.galleryRL);
        }
    }

    /**
     * Adds the plain video layout's thumbnail, which is also the tap target, its container and the
     * top message.
     */
    public static class ViewHolderVideo extends ViewHolder{
        ImageView playIMG;
        TextView topMessageTX;
        ImageView videoThumbnailIMG;
        RelativeLayout galleryRL;

        public ViewHolderVideo(View view){
            super(view);
            videoThumbnailIMG = (ImageView) view.findViewById(R.id.videoThumbnailIMG);
            playIMG = (ImageView)view.findViewById(R.id.playIMG);
            topMessageTX = (TextView) view.findViewById(R.id.topMessageTX);
            galleryRL = (RelativeLayout) view.findViewById(R.id.galleryRL);
        }
    }

    /**
     * Search header holder. Only searchEDTX is used, and its IME option serves as the one-time
     * setup marker in onBindViewHolder.
     */
    public static class SearchViewHolder extends ViewHolder{
        EditText searchEDTX;

        public SearchViewHolder(View view){
            super(view);
            searchEDTX = (EditText)view.findViewById(br.net.syvarex.portinari.R.id.searchEDTX);
        }
    }

}
