/*
 * Holds the season's progress and loadout and persists them in two RMS record stores: SeasonName
 * for the name and SeasonData for an 18-byte record. save() deletes and recreates both stores, so
 * each holds a single record, which gets id 1 as load() expects. The compute methods add the car's
 * base stat to the bonus for the chosen upgrade grade from SeasonTables.
 */
import javax.microedition.rms.RecordStore;

// ===========================================================================
// SaveData — persistent save record
// ===========================================================================

public final class SaveData{

	public String seasonName = "";
	public byte car;
	public byte tires;
	public byte motor;
	public byte armor;
	public byte weapon = 0;
	public byte testDrive;
	public int money;
	public int points;
	public int scoredRaces;

	/**
	 * A fresh save starts with car 0, all grades 0 and 3000 money.
	 */
	public SaveData(){
		armor = 0;
		motor = 0;
		tires = 0;
		car   = 0;

		scoredRaces = 0;
		points      = 0;
		testDrive = 1;
		money     = 3000;
	}

	public final void load(){
		// Any failure, such as a missing store, is swallowed and leaves the fields unchanged.
		// Layout: six single bytes, then money, points and scoredRaces as big-endian ints.
		try{
			RecordStore rs = RecordStore.openRecordStore("SeasonName", false);
			try{
				// An empty name is stored as an empty record, which getRecord() answers with null.
				byte[] name = rs.getRecord(1);
				seasonName = name == null ? "" : new String(name);
			}
			finally{
				rs.closeRecordStore();
			}

			rs = RecordStore.openRecordStore("SeasonData", false);
			byte[] data = rs.getRecord(1);
			int offset = 0;
			car             = data[offset++];
			tires           = data[offset++];
			motor           = data[offset++];
			armor           = data[offset++];
			weapon          = data[offset++];
			testDrive       = data[offset++];
			money           = ByteUtil.readInt(offset, data); offset += 4;
			points          = ByteUtil.readInt(offset, data); offset += 4;
			scoredRaces     = ByteUtil.readInt(offset, data);
			rs.closeRecordStore();
		}
		catch(Exception e){}
	}

	public final void save(){
		try{
			// Deleting first guarantees that the record added below is the only one and gets id 1.
			RecordStore.deleteRecordStore("SeasonName");
		}
		catch(Exception e){}
		try{
			RecordStore.deleteRecordStore("SeasonData");
		}
		catch(Exception e){}

		try{
			RecordStore rs = RecordStore.openRecordStore("SeasonName", true);
			byte[] nameBytes = seasonName.getBytes();
			rs.addRecord(nameBytes, 0, nameBytes.length);
			rs.closeRecordStore();

			rs = RecordStore.openRecordStore("SeasonData", true);
			// Six single-byte fields plus three 4-byte ints make 18 bytes.
			byte[] data = new byte[18];
			int offset = 0;
			data[offset++] = car;
			data[offset++] = tires;
			data[offset++] = motor;
			data[offset++] = armor;
			data[offset++] = weapon;
			data[offset++] = testDrive;
			offset = ByteUtil.writeInt(money, offset, data);
			offset = ByteUtil.writeInt(points, offset, data);
			offset = ByteUtil.writeInt(scoredRaces, offset, data);
			rs.addRecord(data, 0, offset);
			rs.closeRecordStore();
		}
		catch(Exception e){}
	}

	/**
	 * Needs car 1..3 and grades 0..3, or the table lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final byte computeSpeed(){
		return (byte)(SeasonTables.speedBase[car - 1] +
			SeasonTables.motorBonus[motor]);
	}

	/**
	 * Same precondition as computeSpeed(); car 3 with tire grade 2 gives 45 + 15 = 60.
	 */
	public final byte computeTurn(){
		return (byte)(SeasonTables.turnBase[car - 1] +
			SeasonTables.tireBonus[tires]);
	}

	public final byte computeArmor(){
		return (byte)(SeasonTables.armorBase[car - 1] +
			SeasonTables.armorBonus[armor]);
	}

	/**
	 * Car 1 with weapon grade 3 gives 40 + 35 = 75.
	 */
	public final byte computeWeapon(){
		return (byte)(SeasonTables.weaponBase[car - 1] +
			SeasonTables.weaponBonus[weapon]);
	}

} // SaveData
