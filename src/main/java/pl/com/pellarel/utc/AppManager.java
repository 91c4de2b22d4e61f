/*
 * Builds the app's data layer once and also decodes drawables scaled to the size they are shown
 * at. Each JSON asset is parsed into a list and wrapped in a DAO, and the DAOs are then handed to
 * the services that read them. The country DAO is shared by the country, quote and rank services,
 * and the level DAO by the item and level services. The state service comes last, because it needs
 * the level service and the country codes read from the assets, and its stored state is read
 * before the constructor returns.
 */
package pl.com.pellarel.utc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import pl.com.pellarel.utc.bean.Attribute;
import pl.com.pellarel.utc.bean.Country;
import pl.com.pellarel.utc.bean.Item;
import pl.com.pellarel.utc.bean.Level;
import pl.com.pellarel.utc.bean.Quote;
import pl.com.pellarel.utc.bean.Rank;
import pl.com.pellarel.utc.dao.AttributeDao;
import pl.com.pellarel.utc.dao.CountryDao;
import pl.com.pellarel.utc.dao.ItemDao;
import pl.com.pellarel.utc.dao.LevelDao;
import pl.com.pellarel.utc.dao.QuoteDao;
import pl.com.pellarel.utc.dao.RankDao;
import pl.com.pellarel.utc.service.AttributeService;
import pl.com.pellarel.utc.service.CountryService;
import pl.com.pellarel.utc.service.ItemService;
import pl.com.pellarel.utc.service.LevelService;
import pl.com.pellarel.utc.service.QuoteService;
import pl.com.pellarel.utc.service.RankService;
import pl.com.pellarel.utc.service.StateService;

/**
 * Loads the game's data from the JSON assets, wires the DAOs into the services and restores the
 * stored state. Also decodes pictures sampled down to the size they are shown at.
 */
public class AppManager {

	/**
	 * These four services have no-argument constructors and get their DAOs through setters in the
	 * constructor; the quote, rank and state services take their DAO or context as a constructor
	 * argument, so they are assigned there.
	 */
	private final ItemService itemService = new ItemService();
	private final AttributeService attributeService = new AttributeService();
	private final CountryService countryService = new CountryService();
	private final LevelService levelService = new LevelService();
	private final QuoteService quoteService;
	private final RankService rankService;
	private final StateService stateService;

	public AppManager(Context context) {
		// Any asset that cannot be opened or read makes load throw a RuntimeException, so the
		// whole AppManager fails to build instead of leaving a service without data.
		AttributeDao attributeDao = new AttributeDao(load(context, "attributes.json", Attribute.class));
		ItemDao itemDao = new ItemDao(load(context, "items.json", Item.class));
		LevelDao levelDao = new LevelDao(load(context, "levels.json", Level.class));
		CountryDao countryDao = new CountryDao(load(context, "countries.json", Country.class));

		// The same DAO instances go to several services, so all of them read the same parsed
		// lists.
		itemService.setItemDao(itemDao);
		itemService.setLevelDao(levelDao);
		itemService.setAttributeDao(attributeDao);
		attributeService.setAttribueDao(attributeDao);
		countryService.setCountryDao(countryDao);
		levelService.setLevelDao(levelDao);

		quoteService = new QuoteService(new QuoteDao(load(context, "quotes.json", Quote.class)));
		quoteService.setCountryDao(countryDao);
		rankService = new RankService(new RankDao(load(context, "ranks.json", Rank.class)));
		rankService.setCountryDao(countryDao);

		// A LinkedHashSet keeps the order of countries.json and drops repeated codes; codes listed
		// as a, b, a reach the state service as a, b.
		Set<String> countryCodes = new LinkedHashSet<String>();
		for (Country country : countryDao.getList()) {
			countryCodes.add(country.code);
		}
		// Built only after levelService has its DAO, since it is passed in, and readState runs
		// here once, before any getter can hand the service out.
		stateService = new StateService(context, countryCodes, levelService);
		stateService.readState();
	}

	/**
	 * Reads a JSON array asset as UTF-8 into a List of beanClass. TypeToken.getParameterized gives
	 * Gson the element type; with a bare List.class Gson would fill the list with generic maps
	 * instead of beans. Try-with-resources closes the reader and the asset stream under it, and an
	 * IOException is rethrown unchecked with the file name.
	 */
	private static <T> List<T> load(Context context, String fileName, Class<T> beanClass) {
		try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), "UTF-8")) {
			return new Gson().fromJson(reader, TypeToken.getParameterized(List.class, beanClass).getType());
		} catch (IOException e) {
			throw new RuntimeException("Cannot read " + fileName, e);
		}
	}

	public ItemService getItemService() {
		return itemService;
	}

	public AttributeService getAttributeService() {
		return attributeService;
	}

	public RankService getRankService() {
		return rankService;
	}

	public StateService getStateService() {
		return stateService;
	}

	public CountryService getCountryService() {
		return countryService;
	}

	public LevelService getLevelService() {
		return levelService;
	}

	public QuoteService getQuoteService() {
		return quoteService;
	}

	/**
	 * Uses the view's current size, which is 0 before layout; a 0 size makes the decode below skip
	 * sampling and load the picture at full size.
	 */
	public void setScaledBitmapBackground(Resources res, int resId, View view) {
		setScaledBitmapBackground(res, resId, view, view.getWidth(), view.getHeight());
	}

	public void setScaledBitmapBackground(Resources res, int resId, View view, int width, int height) {
		// The bitmap is wrapped with res so that the drawable takes the density of those
		// resources.
		view.setBackgroundDrawable(new BitmapDrawable(res, decodeSampledBitmapFromResource(res, resId, width, height)));
	}

	public void setScaledBitmapSrc(Resources res, int resId, ImageView view) {
		setScaledBitmapSrc(res, resId, view, view.getWidth(), view.getHeight());
	}

	public void setScaledBitmapSrc(Resources res, int resId, ImageView view, int width, int height) {
		view.setImageBitmap(decodeSampledBitmapFromResource(res, resId, width, height));
	}

	/**
	 * Decodes the picture at the largest power-of-two reduction that still covers reqWidth by
	 * reqHeight; a size of 0 decodes it whole.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		// The first pass only fills outWidth and outHeight, without allocating pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		int sampleSize = 1;
		// Doubles the sample size while one more halving still leaves both sides at least the
		// requested size. For a 1600x1200 picture and 300x300: at 2 the halved sides are 800 and
		// 600, at 4 they are 400 and 300, and at 8 the width would be 200, which is too small, so
		// the picture decodes at 400x300.
		while (reqWidth > 0 && reqHeight > 0
				&& options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		// The second pass decodes the pixels at the chosen sample size.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
}
