/*
 * Shows Giphy trending or search results in a three-row horizontal grid, six items per request;
 * the "type" extra picks GIFs or stickers. onCreate builds the views and asks for the first
 * trending page. Scrolling calls loadMoreItems, which raises currentPage and repeats
 * preparedListItem or searchGifs, as CurrentStatus selects. Both handle replies the same way: they
 * drop stale replies by ListNumber, advance their own offset by the count returned, swap the
 * adapter's loading row for the new items, then either add a fresh loading row or set isLastPage.
 * A search submit or a swipe refresh resets the paging fields and clears the adapter before its
 * first request.
 */
package com.cyrerex.keyboard.giphy.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.giphy.sdk.core.network.response.ListMediaResponse;
import com.cyrerex.keyboard.R;
import com.cyrerex.keyboard.giphy.adapter.PaginationAdapter;
import com.cyrerex.keyboard.giphy.utils.EqualSpacingItemDecoration;
import com.cyrerex.keyboard.giphy.utils.GiphyUtils;
import com.cyrerex.keyboard.giphy.utils.PaginationScrollListener;
import com.cyrerex.keyboard.giphy.widget.HorizontalSwipeRefreshLayout;
import com.cyrerex.keyboard.utils.AdClass;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.ExitCustomDialogClass;
import com.cyrerex.keyboard.utils.PreferenceUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Objects;

@SuppressWarnings("ALL")
public class GifActivity extends AppCompatActivity implements HorizontalSwipeRefreshLayout.OnRefreshListener {

    /* Paging */
    public static final int PAGE_START = 1;
    private HorizontalSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Page the grid is on; it is raised before each load-more request and lowered again if that
     * request fails, so it matches the pages shown.
     */
    private int currentPage = PAGE_START;
    private boolean isLastPage = false;
    /**
     * Pages in the current list, taken from the last reply's total count; zero until a reply
     * arrives.
     */
    private int totalPage = 0;
    private boolean isLoading = false;
    private PaginationAdapter mPaginationAdapter;
    /**
     * Item offset for the next trending request, advanced by the count each reply returns: after
     * two replies of 6 items it is 12.
     */
    private int TrendingOffset = 0;
    /**
     * Item offset for the next search request, kept like TrendingOffset; each submitted query
     * resets it to 0.
     */
    private int SearchingOffset = 0;
    /**
     * Selects which request loadMoreItems repeats: trending, or a search for LastSearchQuery.
     */
    private int CurrentStatus = GiphyUtils.TRENDING;
    private String LastSearchQuery = null;
    /**
     * Counts the lists started (each search and refresh starts one); a reply to a request made for
     * an earlier list is dropped.
     */
    private int ListNumber = 0;
    /**
     * Initial spinner; the first reply of either kind hides it, and nothing here shows it again.
     */
    private ProgressBar loading = null;
    /**
     * Set from the intent's "type" extra. Only GiphyUtils.GIF asks for GIFs; any other value asks
     * for stickers, including the -1 left when there are no extras.
     */
    private int Type = -1;
    TextView mTextView;
    private boolean isFromKeyboard = false;
    private ExitCustomDialogClass customDialogClass;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        setContentView(R.layout.activity_giphy);
        AdClass mAdclass = AdClass.getDefaultInstance(GifActivity.this);
        // The interstitial is shown only when the FROM_KEYBOARD preference is false or unset.
        if (!PreferenceUtils.getInstance(getApplicationContext()).getBoolanValue(Constants.FROM_KEYBOARD, false)) {
            mAdclass.showInterstitialAd();
        }

        PreferenceUtils.getInstance(getApplicationContext()).getBoolanValue(Constants.FROM_KEYBOARD, false);

        RecyclerView mRecyclerView = findViewById(R.id.f_RecyclerView);
        mSwipeRefreshLayout = findViewById(R.id.f_swipeRefresh);
        loading = findViewById(R.id.f_loader);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mTextView = findViewById(R.id.text3);

        TextView mTitle = findViewById(R.id.text2);
        // Without extras, the title and caption keep their layout text and Type stays -1.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            Type = mBundle.getInt("type");
            if (Type == GiphyUtils.GIF) {
                mTitle.setText(R.string.gifs);
            } else if (Type == GiphyUtils.STICKER) {
                mTitle.setText(R.string.gph_stickers);
            }
            mTextView.setText(getResources().getString(R.string.send_fav_sticker));
        }
        mPaginationAdapter = new PaginationAdapter(new ArrayList<>(), GifActivity.this);
        mRecyclerView.setHasFixedSize(true);
        // Three rows scrolling sideways; the same manager is handed to the
        // PaginationScrollListener below.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.HORIZONTAL, false);
        mGridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(2, 0));
        mRecyclerView.addItemDecoration(new EqualSpacingItemDecoration(2, 1));
        mRecyclerView.setAdapter(mPaginationAdapter);
        // The refresh spinner stays on until a reply arrives.
        mSwipeRefreshLayout.setRefreshing(true);
        // First trending request: page 1 at offset 0, with no loading row to remove.
        preparedListItem();


        final SearchView mSearchView = findViewById(R.id.f_searchGif);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only an empty query or a single space is ignored; any other text, two spaces
                // included, starts a new search.
                if (!query.equalsIgnoreCase("") && !query.equalsIgnoreCase(" ")) {
                    CurrentStatus = GiphyUtils.SEARCHING;
                    SearchingOffset = 0;
                    currentPage = 1;
                    isLastPage = false;
                    LastSearchQuery = query;
                    // Raising ListNumber before the request makes any reply still in flight for
                    // the old list get dropped.
                    ListNumber++;
                    // The list is emptied first, so the new search's page 1 reply adds to nothing
                    // and skips removeLoading.
                    mPaginationAdapter.clear();
                    searchGifs(LastSearchQuery);
                }
                // Returning false leaves the SearchView's own submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        mRecyclerView.addOnScrollListener(new PaginationScrollListener(mGridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Setting this first stops the scroll listener from asking again before the reply.
                // It is cleared when the reply arrives.
                isLoading = true;
                currentPage += 1;

                if (CurrentStatus == GiphyUtils.TRENDING) {
                    preparedListItem();
                } else if (LastSearchQuery != null) {
                    searchGifs(LastSearchQuery);
                }
            }

            @Override
            public boolean isLastPage() {
                // Set once a reply's page reaches totalPage; each search submit or refresh clears
                // it.
                return GifActivity.this.isLastPage;
            }

            @Override
            public boolean isLoading() {
                return GifActivity.this.isLoading;
            }
        });

        ImageView back_btn_settings = findViewById(R.id.back_btn_settings);
        back_btn_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GifActivity.this.onBackPressed();
            }
        });
    }




    protected void preparedListItem() {
        // A new client is built for every request, using the API key from the string resources.
        GPHApiClient client = new GPHApiClient(getString(R.string.giphy_api_key));
        // The list number at request time; the reply compares it with the current ListNumber.
        final int list = ListNumber;
        // Asks for six unrated items starting at TrendingOffset; Type picks GIF or sticker media.
        client.trending(Type == GiphyUtils.GIF ? MediaType.gif : MediaType.sticker, 6, TrendingOffset, RatingType.unrated, new CompletionHandler<ListMediaResponse>() {
            @Override
            public void onComplete(ListMediaResponse result, Throwable e) {
                if (list != ListNumber) return;
                try {
                    if (loading.getVisibility()  == (View.VISIBLE)){
                        loading.setVisibility(View.GONE);
                    }
                    // A null result or null data counts as a failure; the Throwable is not
                    // consulted.
                    if (result != null && result.getData() != null) {
                        // Six items a page: 13 items make 3 pages.
                        totalPage = (Objects.requireNonNull(result.getPagination()).getTotalCount() + 5) / 6;
                        TrendingOffset += result.getPagination().getCount();
                        // Past page 1, the previous reply left a loading row at the end, and it is
                        // removed before the new items are appended.
                        if (currentPage != PAGE_START) mPaginationAdapter.removeLoading();
                        mPaginationAdapter.addAll(result.getData());
                        // Stops the pull spinner started in onCreate or by a swipe.
                        mSwipeRefreshLayout.setRefreshing(false);
                        // With totalPage 3, pages 1 and 2 end in a new loading row, and page 3
                        // marks the last page.
                        if (currentPage < totalPage) {
                            mPaginationAdapter.addLoading();
                        } else {
                            isLastPage = true;
                        }
                        isLoading = false;
                    } else {
                        // A failed page is asked for again on the next scroll.
                        if (currentPage != PAGE_START) currentPage -= 1;
                        mSwipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                    }
                } catch (Exception ex) {

                }
            }
        });
    }

    protected void searchGifs(String query) {
        GPHApiClient client = new GPHApiClient(getString(R.string.giphy_api_key));
        final int list = ListNumber;

        // Same request as preparedListItem, but for the query, starting at SearchingOffset.
        client.search(query, Type == GiphyUtils.GIF ? MediaType.gif : MediaType.sticker, 6, SearchingOffset, RatingType.unrated, null, null, new CompletionHandler<ListMediaResponse>() {
            @Override
            public void onComplete(ListMediaResponse result, Throwable e) {
                // Replies sent before a newer search or refresh are dropped.
                if (list != ListNumber) return;
                if (loading.getVisibility()  == (View.VISIBLE)){
                    loading.setVisibility(View.GONE);
                }
                if (result != null && result.getData() != null) {
                    totalPage = (Objects.requireNonNull(result.getPagination()).getTotalCount() + 5) / 6;
                    // Only the search offset advances here; the trending offset is left for a
                    // later refresh to reset.
                    SearchingOffset += result.getPagination().getCount();
                    if (currentPage != PAGE_START) mPaginationAdapter.removeLoading();
                    mPaginationAdapter.addAll(result.getData());
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (currentPage < totalPage) {
                        mPaginationAdapter.addLoading();
                    } else {
                        isLastPage = true;
                    }
                    isLoading = false;
                } else {
                    if (currentPage != PAGE_START) currentPage -= 1;
                    mSwipeRefreshLayout.setRefreshing(false);
                    isLoading = false;
                }
            }
        });

    }


    /**
     * Refresh always reloads trending from offset 0, and scrolling then pages trending. The search
     * offset and last query are left unchanged.
     */
    @Override
    public void onRefresh() {
        CurrentStatus = GiphyUtils.TRENDING;
        TrendingOffset = 0;
        totalPage = 0;
        currentPage = PAGE_START;
        isLastPage = false;
        // Drops any trending or search reply still in flight, including one from a pending
        // load-more.
        ListNumber++;
        // Clearing also removes any loading row, so page 1's reply skips removeLoading.
        mPaginationAdapter.clear();
        preparedListItem();
    }
}
