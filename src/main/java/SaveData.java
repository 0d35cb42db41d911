import javax.microedition.rms.RecordStore;

// ===========================================================================
// SaveData — persistent save record
// ===========================================================================

public final class SaveData{

	public String seasonName = "";
	public byte season;
	public byte weather;
	public byte gradeA;
	public byte gradeB;
	public byte gradeC = 0;
	public byte difficulty;
	public int money;
	public int bestScore;
	public int totalScore;

	public SaveData(){
		gradeB  = 0;
		gradeA  = 0;
		weather = 0;
		season  = 0;

		totalScore = 0;
		bestScore  = 0;
		// These defaults remain when no saved store exists.
		difficulty = 1;
		money      = 3000;
	}

	public final void load(){
		// Any failure, such as a missing store, is swallowed and leaves the fields unchanged.
		// Layout: six single bytes, then money, bestScore and totalScore as big-endian ints.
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
			season          = data[offset++];
			weather         = data[offset++];
			gradeA          = data[offset++];
			gradeB          = data[offset++];
			gradeC          = data[offset++];
			difficulty      = data[offset++];
			money           = ByteUtil.readInt(offset, data); offset += 4;
			bestScore       = ByteUtil.readInt(offset, data); offset += 4;
			totalScore      = ByteUtil.readInt(offset, data);
			rs.closeRecordStore();
		}
		catch(Exception e){}
	}

	public final void save(){
		try{
			// Deleting first means each new store holds a single record, and load() finds it as ID
			// 1.
			RecordStore.deleteRecordStore("SeasonName");
		}
		catch(Exception e){}
		try{
			RecordStore.deleteRecordStore("SeasonData");
		}
		catch(Exception e){}

		try{
			RecordStore rs = RecordStore.openRecordStore("SeasonName", true);
			// Encoded with the platform default charset, the same one new String() uses in load().
			byte[] nameBytes = seasonName.getBytes();
			rs.addRecord(nameBytes, 0, nameBytes.length);
			rs.closeRecordStore();

			rs = RecordStore.openRecordStore("SeasonData", true);
			// 18 = 6 single bytes + 3 ints of 4 bytes.
			byte[] data = new byte[18];
			int offset = 0;
			data[offset++] = season;
			data[offset++] = weather;
			data[offset++] = gradeA;
			data[offset++] = gradeB;
			data[offset++] = gradeC;
			data[offset++] = difficulty;
			offset = ByteUtil.writeInt(money, offset, data);
			offset = ByteUtil.writeInt(bestScore, offset, data);
			offset = ByteUtil.writeInt(totalScore, offset, data);
			rs.addRecord(data, 0, offset);
			rs.closeRecordStore();
		}
		catch(Exception e){}
	}

	/**
	 * Needs season 1..3 and grades 0..3, or the table lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final byte computeBaseA(){
		return (byte)(SeasonTables.primaryBase[season - 1] +
			SeasonTables.primaryStepBonus[gradeA]);
	}

	public final byte computeBaseB(){
		return (byte)(SeasonTables.tertiaryBase[season - 1] +
			SeasonTables.secondaryStepBonus[weather]);
	}

	public final byte computeBaseC(){
		return (byte)(SeasonTables.secondaryBase[season - 1] +
			SeasonTables.tertiaryStepBonus[gradeB]);
	}

	public final byte computeBaseD(){
		return (byte)(SeasonTables.quaternaryBase[season - 1] +
			SeasonTables.quaternaryStepBonus[gradeC]);
	}

} // SaveData
