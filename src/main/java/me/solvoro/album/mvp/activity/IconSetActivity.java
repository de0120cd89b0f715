/*
 * Lists the app's alternative launcher icons and switches which launcher alias component is
 * enabled. Alias names, descriptions and the four images are matched by index across
 * R.array.launcher_aliases, R.array.launcher_names and the images array. The current alias comes
 * from the "component_name" preference. Tapping a different row disables that alias, enables the
 * chosen one, stores it and finishes; tapping the same row or an invalid position just finishes.
 */
package me.solvoro.album.mvp.activity;

import album.camera.DensityUtil;
import album.camera.SharedPrefsHelper;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.Arrays;
import java.util.List;

import me.solvoro.album.R;
import me.solvoro.album.mvp.adapter.IconSetAdapter;
import me.solvoro.album.mvp.base.CommonActivity;

/**
 * 设置图标
 */
public class IconSetActivity extends CommonActivity
{

    public List<String> aliases;
    public IconSetAdapter adapter;
    /**
     * Index of the stored alias in aliases, or -1 when it is not in the array; in that case every
     * row counts as a different choice.
     */
    public int currentIndex;
    public int selectedIndex;
    /**
     * Holds the currently stored alias, not the tapped one; disableComponent receives this value.
     */
    public String selectedAlias;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_icon_set;
    }

    @OnClick(R.id.imageViewBack)
    public void onClick(View view)
    {
        onBackPressed();
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        setupStatusBar(R.drawable.colorStatus, 48, true);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xfff1f1f1));

        aliases = Arrays.asList(getResources().getStringArray(R.array.launcher_aliases));

        String[] descriptions = getResources().getStringArray(R.array.launcher_names);
        // The order must match the two string arrays, because the adapter and the click handler
        // both use row indexes.
        int[] images = {
                R.mipmap.icon,
                R.mipmap.icon_calculator,
                R.mipmap.icon_note,
                R.mipmap.icon_weather
        };

        selectedAlias = SharedPrefsHelper.getString(
                IconSetActivity.this,
                "component_name",
                "me.solvoro.album.alias.InstallLauncher"
        );
        currentIndex = aliases.indexOf(selectedAlias);
        adapter = new IconSetAdapter(IconSetActivity.this, images, descriptions, currentIndex);

        LinearLayoutManager layoutManager = new LinearLayoutManager(IconSetActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new LinearSpacingItemDecoration(DensityUtil.dp2px(this, 1f)));
        adapter.setItemClickListener((View v) -> {
            selectedIndex = recyclerView.getChildAdapterPosition(v);
            if (selectedIndex >= 0 && selectedIndex < aliases.size())
            {
                if (currentIndex != selectedIndex)
                {
                    //选择的图标跟当前的不一样,禁用当前图标，切换为新的图标
                    disableComponent(selectedAlias);
                    // The current alias is disabled before the new one is enabled, and both calls
                    // use DONT_KILL_APP.
                    enableComponent(aliases.get(selectedIndex));
                    // Stored so that the next visit marks the new alias as current and disables it
                    // correctly.
                    SharedPrefsHelper.putValue(IconSetActivity.this, "component_name", aliases.get(selectedIndex));
                    finish();

                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
                else
                {
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }
            }
            else
            {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * 禁用当前的图标
     */
    private void disableComponent(String alias)
    {
        PackageManager pm = getPackageManager();
        ComponentName componentName = new ComponentName(getBaseContext(), alias);
        // Returns early when the component is already disabled, so no redundant PackageManager
        // change is made.
        if (pm.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
        {
            return;
        }
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * 启用图标
     */
    private void enableComponent(String alias)
    {
        PackageManager pm = getPackageManager();
        ComponentName componentName = new ComponentName(getBaseContext(), alias);
        // Returns early when the component is already enabled.
        if (pm.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
        {
            return;
        }
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Adds only a bottom offset, here 1dp in pixels, under each row.
     */
    public class LinearSpacingItemDecoration extends RecyclerView.ItemDecoration
    {
        public int spacing;

        public LinearSpacingItemDecoration(int space)
        {
            this.spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state)
        {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = spacing;
        }
    }

}
