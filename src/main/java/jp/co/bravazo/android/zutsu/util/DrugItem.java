/*
 * Drug list entry built from a JSON record: names with their drugNameHira forms, maker, category,
 * generic and prescription flags, and a basket flag that starts false. The section label comes
 * from the first character of drugNameHira. DrugComp orders items by drugNameHira, and OtherDrugId
 * maps each DrugKind to a fixed placeholder id.
 */
package jp.co.bravazo.android.zutsu.util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

import jp.co.bravazo.android.zutsu.drugdata.DrugKind;

import org.json.JSONObject;

public class DrugItem extends DrugListItem implements Serializable {
	
	private String id = null;
	private String drugName = null;
	private String drugNameHira = null;
	private String makerName = null;
	private String makerNameHira = null;
	private String category = null;
	private String sectionLabel = null;
	private boolean isGeneric = false;
	private boolean prescriptionFlag = false;
	private boolean isUsedInBasket = false;
	
	public DrugItem(){}

	public DrugItem(JSONObject obj){
		// The id is the "$id" field of what JsonUtility.newJSONObject returns for obj's "_id" key.
		this.id = JsonUtility.getString(JsonUtility.newJSONObject(obj.toString(), "_id"), "$id");
		this.drugName = JsonUtility.getString(obj, "name");
		this.drugNameHira = JsonUtility.getString(obj, "name_hira");
		this.makerName = JsonUtility.getString(obj, "maker_name");
		this.makerNameHira = JsonUtility.getString(obj, "maker_name_hira");
		this.category =	JsonUtility.getString(obj, "category");
		// The label is the first character of drugNameHira passed through removeDakuten; it stays
		// null when drugNameHira is null or empty.
		if (!StringUtility.isNullOrEmpty(this.drugNameHira)) {
			this.sectionLabel = SelectDrugAdapter.Companion.removeDakuten(this.drugNameHira.substring(0, 1));
		}
		// A flag is true only for the string "1"; a missing key defaults to "0", so false.
		this.isGeneric = "1".equals(JsonUtility.getString(obj, "generic_flag", "0"));
		this.prescriptionFlag = "1".equals(JsonUtility.getString(obj, "prescription_flag", "0"));

		this.setUsedInBasket(false);
	}

	public String getCategory() {
		return category;
	}

	public String getDrugName() {
		return drugName;
	}

	public String getDrugNameHira() {
		return drugNameHira;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getMakerName() {
		return makerName;
	}

	public String getMakerNameHira() {
		return makerNameHira;
	}

	public String getSectionLabel() {
		return sectionLabel;
	}

	public boolean isGeneric() {
		return isGeneric;
	}

	public boolean isPrescriptionFlag() {
		return prescriptionFlag;
	}
	
	public boolean isUsedInBasket() {
		return this.isUsedInBasket;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public void setDrugNameHira(String drugNameHira) {
		this.drugNameHira = drugNameHira;
	}

	public void setGeneric(boolean isGeneric) {
		this.isGeneric = isGeneric;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public void setMakerName(String makerName) {
		this.makerName = makerName;
	}

	public void setMakerNameHira(String makerNameHira) {
		this.makerNameHira = makerNameHira;
	}

	public void setPrescriptionFlag(boolean prescriptionFlag) {
		this.prescriptionFlag = prescriptionFlag;
	}

	public void setSectionLabel(String sectionLabel) {
		this.sectionLabel = sectionLabel;
	}

	public void setUsedInBasket(boolean flag) {
		this.isUsedInBasket = flag;
	}

	/**
	 * Both items need a non-null drugNameHira; the order is String.compareTo, by UTF-16 code
	 * units.
	 */
	public static class DrugComp implements Comparator<DrugItem> {
		
		@Override
		public int compare(DrugItem obj1, DrugItem obj2) {
			return obj1.getDrugNameHira().compareTo(obj2.getDrugNameHira());
		}
	}
	
	public enum OtherDrugId{
		PRE(DrugKind.PRE, "other_prescription"),
		OTC(DrugKind.OTC, "other_otc");

		private final DrugKind kind;
		private final String id;

		OtherDrugId(DrugKind kind, String id){
			this.kind = kind;
			this.id = id;
		}

		/**
		 * Returns the id of the first constant whose kind equals the argument, or null when none
		 * does.
		 */
		public static String getId(DrugKind kind){
			return Arrays.stream(OtherDrugId.values())
					.filter(e->e.kind.equals(kind))
					.findFirst()
					.map(e->e.id)
					.orElse(null);
		}

		/**
		 * Calls equals on the argument, so id must not be null; isPreOrOtc accepts null and
		 * returns false.
		 */
		public static boolean isPrescription(String id){
			return id.equals(PRE.id);
		}

		public static boolean isPreOrOtc(String id){
			return PRE.id.equals(id) || OTC.id.equals(id);
		}
	}
}
