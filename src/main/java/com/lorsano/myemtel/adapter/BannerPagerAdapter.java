package com.lorsano.myemtel.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorsano.myemtel.R;
import com.lorsano.myemtel.activity.BannerDetailActivity;
import com.lorsano.myemtel.gtm.GTMController;
import com.lorsano.myemtel.model.BannerDetail;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pages banner images; tapping one opens a URL looked up in the GTM container.
 */
public class BannerPagerAdapter extends PagerAdapter {


	private ArrayList<BannerDetail> images;
	private LayoutInflater inflater;
	private Context context;


    public BannerPagerAdapter(Context context, ArrayList<BannerDetail> images) {
        this.context = context;
        this.images=images;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup view, final int position) {
		View myImageLayout = inflater.inflate(R.layout.item_banner, view, false);
		ImageView myImage = myImageLayout.findViewById(R.id.bannerImage);

		// The banner image value is used both as the image to load and, on tap, as the lookup key
		// for the link.
		Picasso.with(context).load(images.get(position).getBanner_image()).placeholder(R.drawable.ic_banner).into(myImage);

		myImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The banner image is the key of the target link in the GTM container
				String url = GTMController.getInstance().getString(images.get(position).getBanner_image());
				// A banner with no link configured opens its offer detail screen instead.
				if(url != null && !url.equals(""))
				{
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					// Started from the adapter's context; this adapter does not add
					// FLAG_ACTIVITY_NEW_TASK, so the context is expected to be an activity.
					context.startActivity(i);
				}
				else
				{
					context.startActivity(BannerDetailActivity.createIntent(context, position));
				}
			}
		});
		// The page must be added to the container here, because destroyItem removes the same view
		// and isViewFromObject matches it by identity.
		view.addView(myImageLayout);
		return myImageLayout;
	}

    @Override
    public int getCount() {
        return images.size();
    }

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
