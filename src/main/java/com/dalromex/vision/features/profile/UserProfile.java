/*
 * Builds a profile either from a JSON object with short keys or from a Parcel, and counts setter
 * calls that really change a value. The modified flag is written into the parcel, so a copy sent
 * to the details screen and back keeps it.
 */
package com.dalromex.vision.features.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalromex.vision.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that encapsulates the user profile data. Provides parcelable
 * behavior to user profiles and keeps track of modifications. 
 */
public class UserProfile implements Parcelable {
	
	public static final Boolean DEFAULT_SHARE_PHONE = false;
	
	private String firstName = "";
	private String lastName = "";
	private String email = "";
	private String country = "";
	private String city = "";
	private String gender = "";
	private int timezone=0;
	private Date birthDate = null;
	private Boolean sharePhone = DEFAULT_SHARE_PHONE;
	private String username ="";
	/**
	 * Once true, it stays true: markChanged stops comparing after the first real change, and
	 * setting the old value back does not clear it.
	 */
	private boolean modified = false;
	
	/**
	 * Parcel reads this static field to rebuild UserProfile extras such as the one passed between
	 * the profile screens.
	 */
	public static final Parcelable.Creator CREATOR = new ProfileCreator();
	
	/**
	 * Reads the keys fn, ln, em, co, ci, sx, tz, bd, sp and un in order. If any read throws, every
	 * field is reset to its default, so no partly read state remains. modified stays false on both
	 * paths.
	 */
	public UserProfile(JSONObject userProfile) {
		try {
			firstName = userProfile.getString("fn");
			lastName = userProfile.getString("ln");
			email = userProfile.getString("em");
			country = userProfile.getString("co");
			city = userProfile.getString("ci");
			gender = userProfile.getString("sx");
			timezone= userProfile.getInt("tz");
			// A bad date falls back to the placeholder date but still reads the remaining fields.
			try {
				birthDate = parseBirthDate(userProfile.getString("bd"));
			} catch (ParseException e) {
				e.printStackTrace();
				try {
					birthDate = parseBirthDate("");
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}
			// Only the number 1 gives true; any other integer gives false.
			sharePhone = 1 == userProfile.getInt("sp");
			username=userProfile.getString("un");

		} catch (JSONException e) {
			e.printStackTrace();
			
			firstName = "";
			lastName = "";
			email = "";
			country = "";
			city = "";
			gender = "";
			timezone= 0;
			try {
				birthDate = parseBirthDate("1900-01-01");
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			sharePhone = DEFAULT_SHARE_PHONE;
			username = "";
		}
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them; booleans arrive as bytes,
	 * where 1 means true.
	 */
	public UserProfile(Parcel in) {
		firstName = in.readString();
		lastName = in.readString();
		email = in.readString();
		country = in.readString();
		city = in.readString();
		gender = in.readString();
		timezone=in.readInt();
		long date = in.readLong();
		// Builds a new Date from the stored milliseconds, so birthDate is non-null after
		// unparceling.
		birthDate = new Date(date);
		sharePhone = (in.readByte() == 1)?true:false;
		username= in.readString();
		modified=(in.readByte() == 1)?true:false;
	}
	
	public final boolean isModified() {
		return modified;
	}

	/**
	 * Parses yyyy-MM-dd text and maps an empty string to 1900-01-01. A new SimpleDateFormat is
	 * made on each call, so no formatter instance is shared between callers.
	 */
	public static Date parseBirthDate(String birth) throws ParseException {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		if ("".equals(birth)) {
			return sdf.parse("1900-01-01");
		}else
			return sdf.parse(birth);
	}
	
	public final String getFirstName() {
		return firstName;
	}

	public final String getLastName() {
		return lastName;
	}

	public final String getEmail() {
		return email;
	}

	public final String getCountry() {
		return country;
	}

	public final String getCity() {
		return city;
	}

	public final String getGender() {
		return gender;
	}

	public final int getTimezone() {
		return timezone;
	}

	public final Date getBirthDate() {
		return birthDate;
	}
	public final String getFormattedBirthDate() {
		return DateUtils.formatDate(birthDate);
	}

	public final Boolean getSharePhone() {
		return sharePhone;
	}

	public final void setFirstName(String firstName) {
		markChanged(this.firstName, firstName);
		this.firstName = firstName;
	}

	public final void setLastName(String lastName) {
		markChanged(this.lastName, lastName);
		this.lastName = lastName;
	}

	public final void setEmail(String email) {
		markChanged(this.email, email);
		this.email = email;
	}

	public final void setCountry(String country) {
		markChanged(this.country, country);
		this.country = country;
	}

	public final void setCity(String city) {
		markChanged(this.city, city);
		this.city = city;
	}

	public final void setGender(String gender) {
		markChanged(this.gender, gender);
		this.gender = gender;
	}
	public final void setBirthDate(Date birthDate) {
		markChanged(this.birthDate, birthDate);
		this.birthDate = birthDate;
	}

	public final void setSharePhone(Boolean sharePhone) {
		markChanged(this.sharePhone, sharePhone);
		this.sharePhone = sharePhone;
	}

	public final String getUsername() {
		return username;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match UserProfile(Parcel) field by field; adding a field means changing
	 * both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(email);
		dest.writeString(country);
		dest.writeString(city);
		dest.writeString(gender);
		dest.writeInt(timezone);
		// A null birthDate throws here. That can happen if setBirthDate is given null.
		dest.writeLong(birthDate.getTime());
		// sharePhone is unboxed here, so it must be non-null when parceling.
		dest.writeByte((byte)(sharePhone?1:0));
		dest.writeString(username);
		dest.writeByte((byte)(modified?1:0));
	}
	
	/**
	 * Ignores a null new value and skips the check once modified is true; otherwise it compares by
	 * equals. Example: gender "m" set to "m" keeps false, "f" makes it true, and "m" again leaves
	 * it true.
	 */
	private void markChanged(Object previousValue, Object newValue) {
		if (newValue != null && !modified){
			modified = !newValue.equals(previousValue);
		}
	}
}
