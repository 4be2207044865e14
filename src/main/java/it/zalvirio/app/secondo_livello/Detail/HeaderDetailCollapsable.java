/*
 * Builds the header at the top of a detail page for one resource: a square image gallery, title,
 * category, an HTML long description and a list of info rows (address, event date, contacts) that
 * each start an action when tapped. The constructor binds the views and then calls setup, which
 * drives all filling: gallery adapter, swipe handling, info rows, description and the
 * call-to-action button. That button is passed in by the caller and is shared. It is hidden first,
 * then shown and relabelled by whichever of setListOtherInfo, setCallToAction,
 * setDefaultCallToAction or showButtExplore runs last. The interaction listener is read only when
 * the explore button is clicked, so it can be set after construction.
 */
package it.zalvirio.app.secondo_livello.Detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.viewpagerindicator.CirclePageIndicator;

import it.zalvirio.app.GlobalClass;
import it.zalvirio.app.R;
import it.zalvirio.app.primo_livello.HomePageActivityInteractionListern;
import it.zalvirio.app.primo_livello.explore.ExploreWizard.ExploreParameters;
import it.zalvirio.app.utilities.function.ContactAction;
import it.zalvirio.app.utilities.image_utility.MyViewPager;
import it.zalvirio.app.utilities.resources.category_resources.Contact;
import it.zalvirio.app.utilities.resources.category_resources.Destination;
import it.zalvirio.app.utilities.resources.category_resources.Event;
import it.zalvirio.app.utilities.resources.category_resources.IGeneralDetail;
import it.zalvirio.app.utilities.resources.category_resources.Image;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Classe che gestisce l' header della pagina dettaglio (gallery,indirizzo contatti ecc ..)
 */
public class HeaderDetailCollapsable extends LinearLayout {


    private final static String TAG = "HeaderDetail";

    /**
     * Title and category labels, filled in setup from the resource and its type string.
     */
    private TextView name, category;

    private Button buttcallToAction;

    private ImageView miniMap, map_pin;

    private ImageView icon_gallery_card_place;

    private RelativeLayout rl_address;

    private ImageView iv_icon;

    private TextView tv_icon;

    private MyViewPager gallery_view;

    private CirclePageIndicator circlePageIndicator;

    /**
     * Parallel lists filled in setup in attachment order, so index i in each one refers to
     * attachment i and to gallery page i.
     */
    private ArrayList<String> url_image;
    private ArrayList<String> descriptionImage;
    private ArrayList<String> licenceImage;

    private ImageAdapter_Gallery imageAdapter_Gallery;

    private View rootPage;

    private WebView description_item;

    private ListView listOtherInfo;

    private OtherInfoAdapter infoAdapter;

    private RelativeLayout layoutMiniMap;

    GlobalClass application;

    private TextView licenceText;

    /**
     * Rows for OtherInfoAdapter. Each entry is a two-element array: [0] is the row kind
     * ("address", "date" or a contact type) and [1] is the text shown and used by the tap action.
     */
    private ArrayList<String[]> listInfo;

    private IGeneralDetail resource;

    private RelativeLayout containerGallery;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * May stay null. showButtExplore checks it before use, so an explore click does nothing until
     * a listener is set.
     */
    private HomePageActivityInteractionListern homePageActivityInteractionListern;

    /**
     * Screen metrics captured once in the constructor. Their pixel width sets the gallery height.
     */
    DisplayMetrics dm;

    /**
     * The context is cast to Activity for window metrics, and its application context is cast to
     * GlobalClass, so both must hold. swipeRefreshLayout may be null. buttcallToAction must not be
     * null, because setup uses it at once.
     */
    public HeaderDetailCollapsable(Context context, IGeneralDetail resource, String codice_istat, SwipeRefreshLayout swipeRefreshLayout, Button buttcallToAction) {
        super(context);
        Log.d(TAG,"headerDetail");
        this.resource = resource;
        // Inflating with this as the root attaches header_detail to this view, so rootPage is this
        // view and every later findViewById searches the inflated children.
        rootPage = inflate(context, R.layout.header_detail, this);
        application = (GlobalClass) context.getApplicationContext();
        this.swipeRefreshLayout = swipeRefreshLayout;
        dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        name = (TextView) rootPage.findViewById(R.id.title_card_place);
        category = (TextView) rootPage.findViewById(R.id.category__card_place);
        miniMap = (ImageView) rootPage.findViewById(R.id.mini_map_card_place);
        map_pin = (ImageView) rootPage.findViewById(R.id.pin_card_place);
        description_item = (WebView) rootPage.findViewById(R.id.text_dscription_card_place);
        icon_gallery_card_place = (ImageView) rootPage.findViewById(R.id.icon_gallery_card_place);
        rl_address = (RelativeLayout) rootPage.findViewById(R.id.rl_address);
        iv_icon = (ImageView) rootPage.findViewById(R.id.iv_icon);
        tv_icon = (TextView) rootPage.findViewById(R.id.tv_icon);
        gallery_view = (MyViewPager) rootPage.findViewById(R.id.gallery_view);
        circlePageIndicator = (CirclePageIndicator) rootPage.findViewById(R.id.indicator_number_image);
        // The button lives outside this layout and is owned by the caller. This class only changes
        // its visibility, text and click listener.
        this.buttcallToAction = buttcallToAction;

        url_image = new ArrayList<>();
        descriptionImage = new ArrayList<>();
        licenceImage = new ArrayList<>();
        listInfo = new ArrayList<>();

        listOtherInfo = (ListView) rootPage.findViewById(R.id.listViewOtherInfo);
        layoutMiniMap = (RelativeLayout) rootPage.findViewById(R.id.layout_mini_map);
        licenceText = (TextView) rootPage.findViewById(R.id.licenceText);

        containerGallery = (RelativeLayout) rootPage.findViewById(R.id.container_gallery_card_place);
        // Runs last, because setup reads every view and list assigned above.
        setup();

    }

    public RelativeLayout getContainerGallery() {
        return this.containerGallery;
    }


    /**
     * The order of steps matters for the shared button: it is hidden first, setListOtherInfo may
     * show it for non-destinations, and the destination branch below decides it for destinations.
     */
    private void setup() {

        buttcallToAction.setVisibility(GONE);

        Log.d(TAG,"setup");
        // With no attachments the pager has zero pages, so the container's own background shows
        // the placeholder instead.
        if(resource.getAttachments().isEmpty()){
            containerGallery.setBackgroundResource(R.drawable.placeholder);
        }
        for (int i = 0; i < resource.getAttachments().size(); i++) {
            Image image = resource.getAttachments().get(i);
            url_image.add(image.getUrl());
            descriptionImage.add(image.getDescription());
            licenceImage.add(image.getCopyright());
        }
        // Makes the gallery square: on a screen 1080 px wide it becomes 1080 px tall.
        containerGallery.getLayoutParams().height = dm.widthPixels;

        imageAdapter_Gallery = new ImageAdapter_Gallery();
        gallery_view.setAdapter(imageAdapter_Gallery);
        // Returning false in every case leaves the pager to handle the touch itself. This listener
        // only switches pull-to-refresh off during a drag, so a sideways swipe through images is
        // not read as a refresh gesture.
        gallery_view.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                int action = arg1.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (swipeRefreshLayout != null)
                            swipeRefreshLayout.setEnabled(false);
                        return false;

                    // ACTION_UP has no break and falls into ACTION_CANCEL, so a lifted finger and
                    // a cancelled gesture both turn refresh back on.
                    case MotionEvent.ACTION_UP:
                        // Enables Regular scrolling
                    case MotionEvent.ACTION_CANCEL:
                        if (swipeRefreshLayout != null)
                            swipeRefreshLayout.setEnabled(true);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        circlePageIndicator.setViewPager(gallery_view);
        category.setText(application.getStringByType(resource.getType()));
        name.setText(resource.getTitle(GlobalClass.getLanguage()));

        layoutMiniMap.setVisibility(GONE);

        // Runs before the description and destination steps, so for non-destinations its
        // call-to-action choice is the final one.
        setListOtherInfo();
        // The HTML page is built only when a long description exists, and licenceText is hidden
        // only then.
        if (resource.getDescriptionLong(GlobalClass.getLanguage(),getContext()) != null) {
            addHTMLCode(resource.getDescriptionLong(GlobalClass.getLanguage(),getContext()),resource.getId());
            licenceText.setVisibility(GONE);
        }

        // For destinations, setListOtherInfo skips contacts. A city id gives the explore button
        // and no city id gives the navigate button.
        if (resource.getType().equals("destination")){
            if (((Destination) resource).getCity_id() != null){
                showButtExplore();
            }
            else {
                setDefaultCallToAction();
            }
        }
        // Tapping the mini map opens navigation to the resource's coordinates.
        // resource.getLocation() is read only at click time.
        miniMap.setOnClickListener((view) ->  ContactAction.goPositionNavigator(resource.getLocation().getLat(),resource.getLocation().getLng(),getContext()));
    }



    /**
     * Builds listInfo in a fixed order: address, then event date, then contacts in their given
     * order. It then sizes the list or hides it when there are no rows.
     */
    private void setListOtherInfo() {
        // The address is added only when the location exists and its address is neither empty nor
        // the literal text "null". Such a value is treated like a missing one.
        if (resource.getLocation() != null && !resource.getLocation().getAddress().equals("null") && resource.getLocation().getAddress().length() > 0) {
            String[] info = new String[2];
            info[0] = "address";
            if (resource.getType().equals("destination")){
                info[1] = getContext().getResources().getString(R.string.destination) + resource.getLocation().getAddress();
            }else {
                info[1] = resource.getLocation().getAddress();
            }
            listInfo.add(info);
        }

        // The cast to Event relies on the type string being "event". The row is skipped when the
        // date string is empty.
        if (resource.getType().equals("event") && !((Event) resource).getDateString().isEmpty()) {
            String[] info = new String[2];
            info[0] = "date";
            info[1] = ((Event) resource).getDateString();
            listInfo.add(info);
        }

        // Contacts are ignored for destinations. For other types, every contact with order 1 calls
        // setCallToAction, so the last one wins. If contacts exist but none has order 1, the
        // button stays hidden from setup. With no contacts, the navigate default is used.
        if (!resource.getType().equals("destination")){
            if (resource.getContacts().size() > 0) {
                for (Contact contact : resource.getContacts()) {
                    String[] info = new String[2];
                    if (contact.getOrder() == 1) {
                        setCallToAction(contact);
                    }

                    info[0] = contact.getType();
                    info[1] = contact.getValue();
                    listInfo.add(info);
                }
            } else {
                setDefaultCallToAction();
            }
        }

        if (listInfo.size() > 0) {
            infoAdapter = new OtherInfoAdapter(listInfo, getContext());
            listOtherInfo.setAdapter(infoAdapter);
            // The list gets a fixed height holding every row, so it shows all rows at full size
            // without scrolling itself.
            setListViewHeightBasedOnItems(listOtherInfo);
            listOtherInfo.setVisibility(VISIBLE);
        } else {
            listOtherInfo.setVisibility(GONE);
        }

    }

    /**
     * Sums the natural height of each row plus the dividers between them. For example, three rows
     * of 48 px with 2 px dividers give 144 + 2 × 2 = 148 px. Returns false and changes nothing
     * when the list has no adapter.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                // Measuring with 0, 0 passes UNSPECIFIED for both dimensions, so each row reports
                // the height it wants with no limit from the parent.
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    (numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }

    /**
     * Sets the button's label and action from one contact. Phone, website and email use the
     * contact's own label, download uses a fixed string, and any unknown type gets the navigate
     * label.
     */
    private void setCallToAction(final Contact contact) {
        buttcallToAction.setVisibility(VISIBLE);
        switch (contact.getType()) {
            case "telephone":
                buttcallToAction.setText(contact.getLabel());
                break;
            case "telefono":
                buttcallToAction.setText(contact.getLabel());
                break;
            case "website":
                buttcallToAction.setText(contact.getLabel());
                break;
            case "download":
                buttcallToAction.setText(R.string.download);
                break;
            case "email":
                buttcallToAction.setText(contact.getLabel());
                break;
            // An unknown contact type leads to a navigate button, and its click uses the resource
            // location rather than the contact value.
            default:
                buttcallToAction.setText(R.string.portami);
                break;
        }

        // The lambda captures contact, so the click acts on the contact chosen when this ran, even
        // if a later call replaces the listener.
        buttcallToAction.setOnClickListener((view) -> {
            switch (contact.getType()) {
                case "telefono":
                    ContactAction.call(contact.getValue(), getContext());
                    break;
                case "telephone":
                    ContactAction.call(contact.getValue(), getContext());
                    break;
                case "download":
                    // "download" goes through websiteOut, while "website" goes through website.
                    ContactAction.websiteOut(contact.getValue(), getContext());
                    break;
                case "website":
                    ContactAction.website(contact.getValue(), getContext());
                    break;
                case "email":
                    ContactAction.email(contact.getValue(), getContext());
                    break;
                default:
                    ContactAction.goPositionNavigator(resource.getLocation().getLat(),resource.getLocation().getLng(),getContext());
                    break;

            }
        });

    }


    /**
     * Shows the fixed navigate label. The click reads resource.getLocation() at click time and
     * passes its latitude and longitude to ContactAction.
     */
    private void setDefaultCallToAction() {
        Log.d(TAG,"setDefaultCallToAction");
        buttcallToAction.setVisibility(VISIBLE);
        buttcallToAction.setText(R.string.portami);
        buttcallToAction.setOnClickListener((view) -> {
            Log.d(TAG,"setDefaultCallToAction -> setOnClickListerner");
            ContactAction.goPositionNavigator(resource.getLocation().getLat(),resource.getLocation().getLng(),getContext());
        });
    }

    public Button getButtcallToAction() {
        return buttcallToAction;
    }

    /**
     * Pager of attachment images. Page count and url_image both come from getAttachments() in the
     * same order, so position indexes url_image directly.
     */
    protected class ImageAdapter_Gallery extends PagerAdapter {


        LayoutInflater inflater = null;

        @Override
        public int getCount() {

            return resource.getAttachments().size();
        }



        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View pager = inflater.inflate(R.layout.image_gallery_scheda_layout, null);
            final ImageView image = (ImageView) pager.findViewById(R.id.image_gallery_scheda);

            // Sets a click listener with an empty body on the gallery icon each time a page is
            // created.
            icon_gallery_card_place.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Each page image uses the same square height as the container set in setup.
            image.getLayoutParams().height = dm.widthPixels;

            Log.d(TAG,"load image " +  + position + " " + url_image.get(position));

            // A null or empty URL shows the placeholder drawable. Otherwise Glide loads the parsed
            // URI into the image.
            if (url_image.get(position) != null && !url_image.get(position).isEmpty()) {

                Glide.with(getContext()).load(Uri.parse(url_image.get(position))).into(image);
            } else {
                image.setImageResource(R.drawable.placeholder);

            }

            // The page view itself is returned as the page key, which is why isViewFromObject
            // compares by identity and destroyItem can cast the key back to a View.
            container.addView(pager, 0);

            return pager;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }


    /**
     * Renders listInfo rows. The row kind in [0] picks the caption and icon, and the same kind
     * picks the action on tap.
     */
    protected class OtherInfoAdapter extends ArrayAdapter<String[]> {

        private LayoutInflater inflater = null;

        private ArrayList<String[]> list;

        private Context context;

        public OtherInfoAdapter(ArrayList<String[]> list, Context context) {

            super(context, 0, list);
            this.list = list;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        public int getCount() {

            return list.size();
        }

        public long getItemId(int position) {

            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            // Inflates a row only when there is no recycled view, then looks up and overwrites the
            // child views on every call.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.row_other_item, null);
            }
            TextView contentOtherInfoList = (TextView) convertView.findViewById(R.id.contentOtherInfoList);
            ImageView imageOtherInfoList = (ImageView) convertView.findViewById(R.id.imageOtherInfoList);
            TextView textView17 = (TextView) convertView.findViewById(R.id.textView17);
            // temp is final so the click listener below captures this row's pair. Each bind sets a
            // new listener, so a recycled view acts on its newest row.
            final String[] temp = list.get(position);

            switch (temp[0]) {
                case "telephone":
                    contentOtherInfoList.setText(temp[1]);
                    textView17.setText(R.string.telefona);
                    imageOtherInfoList.setImageResource(R.drawable.ic_call);
                    break;
                case "telefono":
                    contentOtherInfoList.setText(temp[1]);
                    textView17.setText(R.string.telefona);
                    imageOtherInfoList.setImageResource(R.drawable.ic_call);
                    break;
                case "website":
                    contentOtherInfoList.setText(temp[1]);
                    textView17.setText(R.string.sitoweb);
                    imageOtherInfoList.setImageResource(R.drawable.ic_web);
                    break;
                case "address":
                    contentOtherInfoList.setText(temp[1]);
                    textView17.setText(R.string.indications);
                    imageOtherInfoList.setImageResource(R.drawable.pin1);
                    // Only the address icon has its color filter cleared. The other icons keep any
                    // filter set by the row layout.
                    imageOtherInfoList.clearColorFilter();
                    break;
                case "email":
                    contentOtherInfoList.setText(temp[1]);
                    textView17.setText(R.string.email);
                    imageOtherInfoList.setImageResource(R.drawable.ic_email);
                    break;
                case "download":
                    contentOtherInfoList.setText(temp[1]);
                    textView17.setText(R.string.download);
                    imageOtherInfoList.setImageResource(android.R.drawable.stat_sys_download);
                    break;
                case "date":
                    contentOtherInfoList.setText(temp[1]);
                    textView17.setText(R.string.addCalendar);
                    imageOtherInfoList.setImageResource(R.drawable.ic_date);
                    break;
            }
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    switch (temp[0]) {
                        case "telephone":
                            ContactAction.call(temp[1],getContext());
                            break;
                        case "telefono":
                            ContactAction.call(temp[1],getContext());
                            break;
                        case "website":
                            ContactAction.website(temp[1],getContext());
                            break;
                        case "download":
                            ContactAction.websiteOut(temp[1],getContext());
                            break;
                        // The address row navigates to the resource coordinates, not to the text
                        // shown in the row.
                        case "address":
                            ContactAction.goPositionNavigator(resource.getLocation().getLat(),resource.getLocation().getLng(),getContext());
                            break;
                        case "email":
                            ContactAction.email(temp[1],getContext());
                            break;
                        // The date row only exists for events, so the Event cast in addToCalendar
                        // holds for taps here.
                        case "date":
                            addToCalendar();
                            break;
                    }
                }
            });
            return convertView;
        }

    }



    /**
     * Wraps the description in a minimal HTML page with an external stylesheet and script helpers.
     * The helpers forward share, open and URL calls to an object named Android in the page's
     * JavaScript scope. The body id is set to the resource id.
     */
    void addHTMLCode(String description,String id) {
        Log.d(TAG,"stampa ");
        String stamp = "<html>\n"
                + "<link rel=\"stylesheet\" type=\"text/css\" href=\"https://styles.example/css/mobile.css\" />"
                + "<script type=\"text/javascript\"> "
                + "function shareItem(link) "
                + "{Android.shareItem(link);}"
                + " function openItem(id,cat){Android.openItem(id,cat);} "
                + "function openURL(link) {Android.openURL(link);}</script>"
                + "<head><base href = \"http://www.portal.example\" /> </head>"
                + "<body id='" + id + "' class='Android'>"
                + "<p>" + description + "</p> "
                + "</body></html>";
        Log.d(TAG,"stamp" + stamp);
        // The page sets its own base element, so relative links in the description resolve against
        // that base rather than the asset base passed here.
        description_item
                .loadDataWithBaseURL(
                        "file:///android_asset/",
                        stamp, "text/html",
                        "utf-8", null);
    }

    /**
     * Opens the system chooser to send link as plain text with t as its title, titled with the app
     * name. Any exception is caught and nothing else happens.
     */
    public void shareContent(String link, String t) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TITLE, t);
            sendIntent.putExtra(Intent.EXTRA_TEXT, link);
            getContext().startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.app_name)));
        } catch (Exception e) {
        }
    }

    /**
     * Builds a directions URI with the destination as "lat,lng". For example, 45.1 and 7.6 give
     * daddr=45.1,7.6 followed by dirflg=d.
     */
    public void goPositionNavigator(double lat, double lng) {
        try {
            String uri = "http://maps.google.com/maps?f=d&daddr=" + lat + ","
                    + lng + "&dirflg=d";
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The intent targets one maps activity by class name. If that component is missing,
            // startActivity throws and the catch below ends the call silently.
            i.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");
            getContext().startActivity(i);
        } catch (Exception e) {
        }
    }


    /**
     * Opens the calendar insert screen prefilled from the event, with dates parsed in "yyyy-MM-dd
     * HH:mm" format.
     */
    private void addToCalendar() {


        Calendar beginTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Both calendars start at the current time. If a parse fails, the exception is swallowed:
        // the end time keeps the current time, and a failed start also leaves begin at the current
        // time.
        try {
            beginTime.setTime(sdf.parse(((Event) resource).getDateStart()));
            endTime.setTime(sdf.parse(((Event) resource).getDateEnd()));
        } catch (Exception e) {
        }
        // The location extra is the address only when it is non-null, not empty and not the text
        // "null". Otherwise it is an empty string. The event is marked busy.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                .putExtra(CalendarContract.Events.TITLE, resource.getTitle(GlobalClass.getLanguage()))
                .putExtra(CalendarContract.Events.EVENT_LOCATION, (resource.getLocation().getAddress() != null &&
                        !resource.getLocation().getAddress().equals("") &&
                        !resource.getLocation().getAddress().equals("null")) ? resource.getLocation().getAddress() : "")
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        ((Activity)getContext()).startActivity(intent);
    }

    /**
     * Turns the shared button into the explore button for a destination, passing only the city id,
     * in the fourth slot of ExploreParameters.
     */
    public void showButtExplore(){
        Log.d(TAG,"showButtExplore");
        buttcallToAction.setVisibility(VISIBLE);
        buttcallToAction.setText(getContext().getResources().getString(R.string.exploreDestination));
        buttcallToAction.setOnClickListener((v -> {
            Log.d(TAG,"showButtExplore -> buttcallToAction.setOnClickListener -> onClick");

            if (homePageActivityInteractionListern != null){
                homePageActivityInteractionListern.openExploreFragmentCommand(new ExploreParameters(null,null,null,((Destination) resource).getCity_id(),null));

            }

        }));
    }

    /**
     * Can be called after construction, because the listener is only read when the explore button
     * is clicked.
     */
    public void setHomePageActivityInteractionListern(HomePageActivityInteractionListern homePageActivityInteractionListern){
        Log.d(TAG,"setHomePageActivityInteractionListern");
        this.homePageActivityInteractionListern = homePageActivityInteractionListern;
    }

}
