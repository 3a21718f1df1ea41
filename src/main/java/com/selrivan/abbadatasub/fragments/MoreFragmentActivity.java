/*
 * Shows a settings menu under a profile header. onCreateView inflates the layout, initialize binds
 * the views and the row click handler, and initializeLogic then fills the list and the header, so
 * the views must be bound before the logic runs. The four menu rows are plain maps holding a
 * "titled" label, and their order is shared: the click handler picks an action and
 * Listview1Adapter picks an icon by the same row position. The header comes from a JSON profile
 * stored in the "sp" preferences file under "profile".
 */
package com.selrivan.abbadatasub.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrivan.abbadatasub.KycActivity;
import com.selrivan.abbadatasub.LoginActivity;
import com.selrivan.abbadatasub.PinActivity;
import com.selrivan.abbadatasub.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class MoreFragmentActivity extends Fragment {
	
	/**
	 * Holds the parsed profile; initializeLogic replaces it with whatever Gson returns, which can
	 * be null.
	 */
	private HashMap<String, Object> map = new HashMap<>();
	private String resp = "";
	
	private String webInfo = "";
	private String wa_group = "";
	private HashMap<String, Object> mapp = new HashMap<>();
	private ArrayList<HashMap<String, Object>> mp = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> cpu = new ArrayList<>();
	
	private Intent logout = new Intent();
	/**
	 * Reused for every website click; the action and the site address are set again on each click.
	 */
	private Intent in = new Intent();
	
	private MaterialToolbar toolbar;
	private LinearLayout linear1;
	private MaterialCardView cardview1;
	private MaterialDivider material_divider3;
	private ListView listview1;
	private LinearLayout linear2;
	private ShapeableImageView circleimageview1;
	private TextView textview3;
	private TextView textview2;
	
	private SharedPreferences sp;
	
	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
		View _view = _inflater.inflate(R.layout.more_fragment, _container, false);
		initialize(_savedInstanceState, _view);
		initializeLogic();
		return _view;
	}
	
	private void initialize(Bundle _savedInstanceState, View _view) {
		toolbar = _view.findViewById(R.id.toolbar);
		linear1 = _view.findViewById(R.id.linear1);
		cardview1 = _view.findViewById(R.id.cardview1);
		material_divider3 = _view.findViewById(R.id.material_divider3);
		listview1 = _view.findViewById(R.id.listview1);
		linear2 = _view.findViewById(R.id.linear2);
		circleimageview1 = _view.findViewById(R.id.circleimageview1);
		textview3 = _view.findViewById(R.id.textview3);
		textview2 = _view.findViewById(R.id.textview2);
		// The same private preferences file "sp" that RecordFragmentActivity reads its "token"
		// from.
		sp = getContext().getSharedPreferences("sp", Activity.MODE_PRIVATE);
		
		// Positions must match the row order built in initializeLogic: 0 website, 1 PIN, 2 KYC, 3
		// logout. A position with no branch does nothing.
		listview1.setOnItemClickListener((_param1, _param2, _position, _param4) -> {
            if (_position == 0) {
				in.setAction(Intent.ACTION_VIEW);
				in.setData(Uri.parse(getString(R.string.main_url)));
				startActivity(in);
			}
			if (_position == 1) {
				startActivity(new Intent(requireActivity(), PinActivity.class));
			}
			if (_position == 2) {
				startActivity(new Intent(requireActivity(), KycActivity.class));
			}
			if (_position == 3) {
				// Logout removes only the stored username and password, using two separate editors
				// that are each applied asynchronously, and then opens the login screen; other
				// keys in "sp" are left as they are.
				sp.edit().remove("username").apply();
				sp.edit().remove("password").apply();
				startActivity(new Intent(requireActivity(), LoginActivity.class));
			}
		});
	}
	
	private void initializeLogic() {
		// Cleared first because the field outlives the view, so a recreated view would otherwise
		// add the four rows a second time.
		cpu.clear();
		HashMap<String, Object> map= new HashMap<>();
		map.put("titled", "Our Website");
		cpu.add(map);
		HashMap<String, Object> map1= new HashMap<>();
		map1.put("titled", "Change PIN");
		cpu.add(map1);
		HashMap<String, Object> map2= new HashMap<>();
		map2.put("titled", "KYC");
		cpu.add(map2);
		HashMap<String, Object> map3= new HashMap<>();
		map3.put("titled", "Logout");
		cpu.add(map3);
		// The adapter keeps a reference to cpu itself rather than a copy.
		listview1.setAdapter(new Listview1Adapter(cpu));
		try {
			resp = sp.getString("profile", "");
			// An empty or missing profile leaves Gson nothing to parse, and the null map or any
			// missing name or email key throws. The catch then leaves both header texts as the
			// layout set them. For example, firstName "Ann" and lastName "Lee" show "Ann Lee".
			this.map = new Gson().fromJson(resp, new TypeToken<HashMap<String, Object>>(){}.getType());
			textview3.setText(Objects.requireNonNull(this.map.get("firstName")).toString().concat(" ".concat(this.map.get("lastName").toString())));
			textview2.setText(Objects.requireNonNull(this.map.get("email")).toString());
		} catch (Exception ignored) {}
	}
	
	/**
	 * Serves the menu rows from the list it was given and inflates the sett row layout only when
	 * no recycled view is passed in.
	 */
	public class Listview1Adapter extends BaseAdapter {

        final ArrayList<HashMap<String, Object>> _data;

        public Listview1Adapter(ArrayList<HashMap<String, Object>> _array) {
            _data = _array;
        }

        @Override
		public int getCount() {
			return _data.size();
		}

        @Override
        public HashMap<String, Object> getItem(int _index) {
            return _data.get(_index);
        }

        @Override
		public long getItemId(int _index) {
			return _index;
		}

        @Override
        public View getView(int _position, View _v, ViewGroup _container) {
            LayoutInflater _inflater = getActivity().getLayoutInflater();
			View _v1 = _v;
			if (_v1 == null) {
				_v1 = _inflater.inflate(R.layout.sett, null);
			}
			
			final MaterialCardView cardview1 = _v1.findViewById(R.id.cardview1);
			final LinearLayout linear1 = _v1.findViewById(R.id.linear1);
			final ImageView imageview1 = _v1.findViewById(R.id.imageview1);
			final TextView textview1 = _v1.findViewById(R.id.textview1);
			
			textview1.setText(Objects.requireNonNull(_data.get(_position).get("titled")).toString());
			// The size is 55 by 55 raw pixels, because LayoutParams takes pixel sizes and not
			// density-independent units.
			imageview1.setLayoutParams(new LinearLayout.LayoutParams(55, 55));
			cardview1.setCardElevation(0);
			// The icon is chosen by the same positions the click handler uses; a row past index 3
			// keeps whatever icon its recycled view last showed.
			if (_position == 0) {
				imageview1.setImageResource(R.drawable.icon_language_round);
				}
			if (_position == 1) {
				imageview1.setImageResource(R.drawable.icon_lock_open_round);
				}
			if (_position == 2) {
				imageview1.setImageResource(R.drawable.ic_beenhere_grey);
				}
			if (_position == 3) {
				imageview1.setImageResource(R.drawable.icon_logout_round);
				}
			
			return _v1;
		}
	}
	
	
}
