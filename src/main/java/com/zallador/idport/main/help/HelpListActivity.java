/*
 * Lists the help entries defined in the help_items array resource and opens the detail screen for
 * a tapped entry. onCreate inflates and binds the layout, colors it from the stored configuration,
 * and then builds the RecyclerView. It loads the entries, hands them to HelpAdapter with three
 * list colors, and attaches a tap listener. The list colors are fields because applyThemeColors
 * fills them before the adapter is built. A tap passes the same list and the tapped position to
 * openHelpDetail, which starts the detail screen with a slide animation.
 */
package com.zallador.idport.main.help;

import logging2.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallador.idport.R;
import com.zallador.idport.base.ViewModelCoreActivity;
import com.zallador.idport.utils.IdportHelper;

import app.checkstate.HelpAdapter;

import settings.ConfigClient;
import settings.ConfigValues;
import settings.ResourceLookup;
import settings.ResourceLookupFactory;

import app.events.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class HelpListActivity extends ViewModelCoreActivity
{
	/**
	 * Filled by applyThemeColors and then passed to the adapter; if the lookup throws, they stay
	 * 0.
	 */
	private int listAccentColor, listSeparatorColor, listLabelColor;

	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.recyclerViewHelpItems)
	RecyclerView recyclerViewHelpItems;
	@BindView(R.id.constraintRootView)
	ConstraintLayout constraintRootView;

	public static Intent getStartIntent(Context context)
	{
		return new Intent(context, HelpListActivity.class);
	}

	/**
	 * Vraci pole s definovanymi polozkami
	 * @param activity Aktivita (ze ktere se navazuje)
	 * @return Pole s nactenymi textovymi polozkami
	 */
	public static List<Help> loadHelpItems(Activity activity)
	{
		// Each item of help_items is itself a text array whose element 0 is the title and element
		// 1 is the content.
		TypedArray helpItems = activity.getResources().obtainTypedArray(R.array.help_items);
		List<Help> result = new ArrayList<>();

		for (int i=0; i < helpItems.length(); i++)
		{
			CharSequence[] currentItem = helpItems.getTextArray(i);
			// An item with fewer than two strings throws ArrayIndexOutOfBoundsException here, so
			// every item needs both parts.
			result.add(new Help(currentItem[0].toString(), currentItem[1].toString()));
		}

		// The TypedArray is released only after the loop, since reading from it after recycle is
		// not allowed.
		helpItems.recycle();

		return result;
	}

	/**
	 * Otevre detail zvolene polozky menu
	 * @param list pole vsech polozek
	 * @param view zvoleny view
	 * @param position pozice zvoleneho view
	 */
	private void openHelpDetail(List list, View view, int position)
	{
		//Odeslano do zvolene aktivity pres statickou metodu getStartIntent2
		startActivity(HelpDetailActivity.getStartIntent2(context, (Help) list.get(position)));
		// The slide-in pair is the mirror of the one HelpDetailActivity plays when it is closed.
		overridePendingTransition(R.anim.right_slide_in, R.anim.left_slide_out);
	}

	@Override
	protected String getScreenName()
	{
		return "H1";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_help_list);
		ButterKnife.bind(this);
		setupActionBar(1, getText(R.string.help_title));

		// Must run before the adapter is created, because it sets the accent, separator and label
		// colors that the adapter receives.
		applyThemeColors();

		// Fixed size is allowed here because the item set is loaded once and never changes
		// afterwards.
		recyclerViewHelpItems.setHasFixedSize(true);
		//Nastaveni layout manageru pro seznam objektu
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerViewHelpItems.setLayoutManager(mLayoutManager);
		List helpItems = loadHelpItems(this);
		//Nastaveni adapteru pro zobrazeni seznamu polozek
		RecyclerView.Adapter mAdapter = new HelpAdapter(helpItems, listAccentColor, listSeparatorColor, listLabelColor);
		recyclerViewHelpItems.setAdapter(mAdapter);
		//Nastaveni posluchace klikani na polozky menu
		HelpListActivity activity = this;
		// The listener reports the tapped position, which is forwarded together with the loaded
		// list.
		recyclerViewHelpItems.addOnItemTouchListener(new ItemClickListener(context, (view, position) -> {
			activity.openHelpDetail(helpItems, view, position);
		}));

		setModelView(this);

	}

	private void applyThemeColors()
	{
		try
		{
			ConfigClient configClient = new ConfigClient(context);
			AppPreferences preferences = AppPreferences.getInstance(context);
			ConfigValues configValues = configClient.getStoredRevision(preferences.getTmpDomain());
			ResourceLookup resourceLookup = ResourceLookupFactory.create(configValues);

			int navbarTextColor, navbarBackgroundColor, statusbarBackgroundColor, listBackgroundColor;
			// The accent color uses the same key in both modes; only the other colors switch to
			// "dark." keys.
			listAccentColor = resourceLookup.getColorOrDefault("list.accent");

			if (preferences.isDarkModeAllowed())
			{
				navbarTextColor = resourceLookup.getColorOrDefault("dark.main.navbar.text");
				navbarBackgroundColor = resourceLookup.getColorOrDefault("dark.main.navbar.bg");
				statusbarBackgroundColor = resourceLookup.getColorOrDefault("dark.main.statusbar.bg");
				listBackgroundColor = resourceLookup.getColorOrDefault("dark.list.bg");
				listSeparatorColor =resourceLookup.getColorOrDefault("dark.list.separator");
				listLabelColor =resourceLookup.getColorOrDefault("dark.list.label");
			} else
			{
				navbarTextColor = resourceLookup.getColorOrDefault("main.navbar.text");
				navbarBackgroundColor = resourceLookup.getColorOrDefault("main.navbar.bg");
				statusbarBackgroundColor = resourceLookup.getColorOrDefault("main.statusbar.bg");
				listBackgroundColor = resourceLookup.getColorOrDefault("list.bg");
				listSeparatorColor =resourceLookup.getColorOrDefault("list.separator");
				listLabelColor =resourceLookup.getColorOrDefault("list.label");
			}

			constraintRootView.setBackgroundColor(listBackgroundColor);

			IdportHelper.setStatusBarColor(this, statusbarBackgroundColor);
			// The up icon gets the navbar text color so it stays visible on the navbar background.
			IdportHelper.tintHomeIcon(this, navbarTextColor);

			toolbar.setTitleTextColor(navbarTextColor);
			toolbar.setBackgroundColor(navbarBackgroundColor);
		} catch (Exception e)
		{
			Logger.recordException(e, true);
		}
	}

	@Override
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(R.anim.left_slide_in, R.anim.right_slide_out);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
			return true;
		} else
		{
			return super.onOptionsItemSelected(item);
		}
	}
}
