/*
 * Runs one network load off the UI thread: run() picks a model class from the type string and
 * constructs it with the URL. It then writes the model to a cache file named after the key,
 * retrying once on failure. Finally it reports to the optional listener through onCacheReady or
 * onCacheError. The constructor's fields are the only state, and every outcome, including a thrown
 * exception routed through onException, passes the same key, url, type and arg back to the
 * listener.
 */
package com.zalralor.dataaccess;

import android.util.Log;

import com.zalralor.app_155.attendees.AttendeesModel;
import com.zalralor.app_155.badges.BadgesModel;
import com.zalralor.app_155.badges.BadgesPreviewModel;
import com.zalralor.app_155.categories.CategoriesModel;
import com.zalralor.app_155.fanwall.CommentsModel;
import com.zalralor.app_155.features.FeaturesModel;
import com.zalralor.app_155.geofencing.GeoFencingModel;
import com.zalralor.app_155.goldenticket.GoldenTicketModel;
import com.zalralor.app_155.home.HomeModel;
import com.zalralor.app_155.interactivemap.InteractiveMapModel;
import com.zalralor.app_155.items.ExtrasModel;
import com.zalralor.app_155.items.ItemsModel;
import com.zalralor.app_155.locations.LocationsModel;
import com.zalralor.app_155.menus.MenusItemModel;
import com.zalralor.app_155.menus.MenusModel;
import com.zalralor.app_155.menus.MenusSectionModel;
import com.zalralor.app_155.music.DiscographyModel;
import com.zalralor.app_155.music.MusicModel;
import com.zalralor.app_155.news.NewsModel;
import com.zalralor.app_155.photos.PhotocardsModel;
import com.zalralor.app_155.photos.PhotosModel;
import com.zalralor.app_155.polls.PollsModel;
import com.zalralor.app_155.recentactivity.RecentActivityModel;
import com.zalralor.app_155.sports.AthleteModel;
import com.zalralor.app_155.topusers.TopUsersModel;
import com.zalralor.app_155.tour.TourDetailModel;
import com.zalralor.app_155.tour.TourGoingUsersModel;
import com.zalralor.app_155.tour.TourModel;
import com.zalralor.app_155.tour.TourPhotosModel;
import com.zalralor.app_155.user.FriendsModel;
import com.zalralor.app_155.user.MessagesModel;
import com.zalralor.app_155.user.UserProfileModel;
import com.zalralor.app_155.videos.LivestreamModel;
import com.zalralor.app_155.videos.PlaylistModel;
import com.zalralor.app_155.videos.UstreamModel;
import com.zalralor.app_155.videos.VideosModel;
import com.zalralor.events.OnNetworkDataListener;
import com.zalralor.framework.AbstractDataRowModel;
import com.zalralor.helpers.FileSystemAccessor;
import com.zalralor.helpers.Strings;
import com.zalralor.helpers.Utils;
import com.zalralor.models.FavoritesModel;
import com.zalralor.models.InAppPurchaseListModel;
import com.zalralor.models.LinksModel;
import com.zalralor.models.SearchModel;
import com.zalralor.models.StoreModel;
import com.zalralor.models.UpdatesModel;

/**
 * Non-UI thread that loads the data model for a given type from the network,
 * writes it to disk and notifies the listener.
 */
public class DataThreadNetwork extends Thread {
	
	/**
	 * Used both as the log tag and as the prefix of each thread's name.
	 */
	public static final String TAG = DataThreadNetwork.class.getName();
	
	/**
	 * May be null, in which case the model is still built and cached but nobody is notified.
	 */
	private OnNetworkDataListener 	callback;
	private AbstractDataRowModel	dataModel;
	/**
	 * Also serves as the cache file name; see filename in run().
	 */
	private Integer 				key;
	private String					type, url;
	/**
	 * Never read here, only handed back unchanged in every callback so the caller can match a
	 * result to its request.
	 */
	private Object 					arg;
	
	
	/**
	 * The thread name is built from TAG, an arrow and the type, so each loader shows up by type in
	 * thread dumps and logs.
	 */
	public DataThreadNetwork(String url, String type, OnNetworkDataListener callback, Integer key, Object arg) {
		super(Strings.build(TAG, "->", type));
		this.url = url;
		this.type = type;
		this.callback = callback;
		this.key = key;
		this.arg = arg;
	}
	
	
	
	/**
	 * Loads the model for the type, caches it and reports the result
	 */
	@Override
	public void run() {
		try {
			// run the query and load the data
			if (type.equals("Roster")) {
				dataModel = new AthleteModel(url);
			} else if (type.equals("Attendees")) {
				dataModel = new AttendeesModel(url);
			} else if (type.equals("Badges")) {
				dataModel = new BadgesModel(url);
			} else if (type.equals("BadgesDetail")) {
				dataModel = new BadgesPreviewModel(url);
			} else if (type.equals("Categories")) {
				dataModel = new CategoriesModel(url);
			} else if (type.equals("FanWall") || type.equals("Comments") || type.equals("CommentsReplies")) {
				dataModel = new CommentsModel(url);
			} else if (type.equals("Discography") || type.equals("DiscographyDetail")) {
				dataModel = new DiscographyModel(url);
			}  else if (type.equals("Extras")) {
				dataModel = new ExtrasModel(url);
			} else if (type.equals("Favorites")) {
				dataModel = new FavoritesModel(url);
			} else if (type.equals("Features") || type.equals("FeaturesCategories")) {
				dataModel = new FeaturesModel(url);
			} else if (type.equals("Friends")) {
				dataModel = new FriendsModel(url);
			} else if (type.equals("GeoFencing")) {
				dataModel = new GeoFencingModel(url);
			} else if (type.equals("GoldenTicketDialog")) {
				dataModel = new GoldenTicketModel(url);
			} else if (type.equals("Home")) {
				dataModel = new HomeModel(url);
			} else if (type.equals("Items") || type.equals("ItemsDetail") 
					|| type.equals("Speakers") || type.equals("Directory")) {
				dataModel = new ItemsModel(url);
			} else if (type.equals("InAppPurchaseList")) {
				dataModel = new InAppPurchaseListModel(url);
			} else if (type.equals("Links")) {
				dataModel = new LinksModel(url);
			} else if (type.equals("Livestream")) {
				dataModel = new LivestreamModel(url);
			} else if (type.equals("Locations") || type.equals("LocationsDetail")) {
				dataModel = new LocationsModel(url);
			} else if (type.equals("Menus")) {
				dataModel = new MenusModel(url);
			} else if (type.equals("MenusItemDetail")) {
				dataModel = new MenusItemModel(url);
			} else if (type.equals("MenusSection")) {
				dataModel = new MenusSectionModel(url);
			} else if (type.equals("Messages") || type.equals("MessagesReplies")) {
				dataModel = new MessagesModel(url);
			} else if (type.equals("Music") || type.equals("MusicDetail")) {
				dataModel = new MusicModel(url);
			} else if (type.equals("News") || type.equals("NewsDetail") 
					|| type.equals("Twitter") || type.equals("TwitterDetail")) {
				dataModel = new NewsModel(url);
			} else if (type.equals("PhotocardsGallery")) {
				dataModel = new PhotocardsModel(url);
			} else if (type.equals("Photos")) {
				dataModel = new PhotosModel(url);
			} else if (type.equals("Playlist")) {
				dataModel = new PlaylistModel(url);
			} else if (type.equals("Polls") || type.equals("PollsDetail")) {
				dataModel = new PollsModel(url);
			} else if (type.equals("RecentActivity")) {
				dataModel = new RecentActivityModel(url);
			} else if (type.equals("SearchResults")) {
				dataModel = new SearchModel(url);
			} else if (type.equals("Store")) {
				dataModel = new StoreModel(url);
			} else if (type.equals("TopUsers")) {
				dataModel = new TopUsersModel(url);
			} else if (type.equals("Tour") || type.equals("Sessions")) {
				dataModel = new TourModel(url);
			} else if (type.equals("TourGoingUsers")) {
				dataModel = new TourGoingUsersModel(url);
			} else if (type.equals("TourPhotos")) {
				dataModel = new TourPhotosModel(url);
			} else if (type.equals("TourDetail")) {
				dataModel = new TourDetailModel(url);
			} else if (type.equals("Updates")) {
				dataModel = new UpdatesModel(url);
			} else if (type.equals("InteractiveMapPreload")) {
				dataModel = new InteractiveMapModel(url);
			} else if (type.equals("UserProfile") || type.equals("UserAccount")) {
				dataModel = new UserProfileModel(url);
			} else if (type.equals("Ustream")) {
				dataModel = new UstreamModel(url);
			} else if (type.equals("Videos") || type.equals("VideosDetail")) {
				dataModel = new VideosModel(url);
			}
			
			
			// String.valueOf on an Integer gives its decimal text, e.g. key 42 becomes file "42".
			// A null key becomes the text "null", so all null-key loads share one file.
			String filename = String.valueOf(key);
			FileSystemAccessor files = FileSystemAccessor.get();
			
			
			/*-----------------------------------------
			 * if no data has been found, skip
			 -----------------------------------------*/
			if (dataModel != null) {
				// One retry only; if both writes fail the error is just logged and the callback
				// below still runs, so a disk failure never blocks onCacheReady.
				boolean success = files.putObjectToFile(filename, dataModel);
				if ( ! success) {
					// retry
					Log.e(TAG, Strings.build("FAILURE PUT TO DISK. retrying for type -> ", dataModel.getClass().getName()));
					success = files.putObjectToFile(filename, dataModel);
					if ( ! success)
						Log.e(TAG, Strings.build("aborting for type -> ", dataModel.getClass().getName()));
				}
			}
			
			// Runs after the disk write, so by the time the listener hears of a model it is
			// already cached, or its write has failed twice.
			if (callback != null) {
				if (dataModel == null) {
					Log.e(TAG, Strings.build("DataModel is Null", ", make sure the right model type (", type, ") was set."));
					callback.onCacheError(new Exception("DataModel is Null"), key, url, type, arg);
				} else {
					// A model counts as ready when its data is non-empty or it forces readiness;
					// otherwise the listener gets a "Zero Records" error even though the model was
					// written to disk above.
					if ( ! Utils.isEmpty(dataModel.getData()) || dataModel.isDataReadyForced()) {
						callback.onCacheReady(dataModel, key, url, type, arg);
					} else {
						callback.onCacheError(new Exception("Zero Records"), key, url, type, arg);
					}
				}
			}
			
		} catch (ClassCastException e) {
			onException(Strings.build("CLASS CAST EXCEPTION for type->", type), e);
		} catch (Exception e) {
			onException("General Exception caught in DataThreadNetwork", e);			
		}
	}

	
	
	
	/**
	 * Logs the message with the stack trace and forwards the original exception, not the message,
	 * to the listener with the same request values.
	 */
	private void onException(String message, Exception e) {
		Log.e(TAG, message, e);
		if (callback != null) {
			callback.onCacheError(e, key, url, type, arg);
		}
	}
	
	
}
