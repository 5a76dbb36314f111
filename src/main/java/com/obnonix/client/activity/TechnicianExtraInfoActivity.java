/*
 * Fills the profile screen from the Technician passed as the "technician" intent extra, with no
 * request of its own. Six text fields are set straight from it. The interest and tag lists are
 * then reduced to plain strings and shown in two grids that share one item layout.
 */
package com.obnonix.client.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obnonix.client.R;
import com.obnonix.client.update.Interest;
import com.obnonix.client.update.Tag;
import com.obnonix.client.update.Technician;

import java.util.ArrayList;

/**
 * The technician's profile behind the avatar: the fields the detail header does not show.
 */
public class TechnicianExtraInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.technician_extra_view);
		setupTitleBarNoShare();
		setTitleText("个人资料");
		// The extra must be present, because every line below reads from it.
		Technician technician = (Technician) getIntent().getSerializableExtra("technician");
		((TextView) findViewById(R.id.tv_region)).setText(technician.home);
		((TextView) findViewById(R.id.et_birthday)).setText(technician.birthday);
		((TextView) findViewById(R.id.et_blood_type)).setText(technician.bloodType);
		((TextView) findViewById(R.id.et_constellation)).setText(technician.constellation);
		((TextView) findViewById(R.id.et_introduce)).setText(technician.introduce);
		((TextView) findViewById(R.id.tv_time)).setText(technician.dateAdded);

		// The grid adapter takes plain strings, so each Interest is reduced to its text; an empty
		// list gives an empty grid.
		ArrayList<String> interests = new ArrayList<String>();
		for (Interest interest : technician.interests) {
			interests.add(interest.interest);
		}
		((GridView) findViewById(R.id.gv_interest)).setAdapter(new ArrayAdapter<String>(this,
				R.layout.service_tag_item, R.id.tv_tag, interests));
		// The same steps for the tags, read from interestTags.
		ArrayList<String> tags = new ArrayList<String>();
		for (Tag tag : technician.interestTags) {
			tags.add(tag.tag);
		}
		((GridView) findViewById(R.id.gv_tag)).setAdapter(new ArrayAdapter<String>(this,
				R.layout.service_tag_item, R.id.tv_tag, tags));
	}
}
