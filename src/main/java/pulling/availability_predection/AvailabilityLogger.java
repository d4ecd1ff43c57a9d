package pulling.availability_predection;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

/**
 * The history file holds one block per WeekDay with 1440/timeresolution records each, where a
 * record is a label followed by pastReadingsCount doubles.
 */
public class AvailabilityLogger {
	static final int TIMESLOT_LENGTH=15;	//length in chars of the timeslot label at the start of each record
	static final double NOT_CALCULATED_YET=-1.0;	//constant for double reading values
	static final String HISTORY_FILE_NAME="availbility.his";
	private int timeresolution=10;	//default 10 minutes
	private int pastReadingsCount=4;	//default memory will by 4 readings
	//the static attributes above .. are considered just "java shortcuts" for global variables and can be ignored if the comfused you			



	public AvailabilityLogger() {
		// Constructing a logger rewrites every record, so stored readings go back to
		// NOT_CALCULATED_YET.
		initHistoryFile();
	}
	public AvailabilityLogger(int timeResolution,int pastReadingsCount	) {
		// The setters run before initHistoryFile so that the layout uses the given sizes.
		setTimeresolution(timeResolution);
		setPastReadingsCount(pastReadingsCount);
		initHistoryFile();
	}
	
	public int getPastReadingsCount() {
		return pastReadingsCount;
	}
	private void setPastReadingsCount(int pastReadingsCount) {
		this.pastReadingsCount = pastReadingsCount;
	}
	/**
	 * 
	 * return the length of one readings record (in bytes) in the history file
	 * 
	 * */
	private int getRecordLength() {
		// With the defaults this is 15*2+4*8 = 62 bytes.
		return TIMESLOT_LENGTH*2+getPastReadingsCount()*8; // 2 bytes for each char of the timeslot, 8 for each double value of the reading
	}
	public int getTimeresolution() {
		return timeresolution;
	}
	/*
	 * change timeresolution
	 * */
	protected void setTimeresolution(int timeresolution) {
		this.timeresolution = timeresolution;
	}
	/**
	 * Writes from offset 0 without truncating, so a longer existing file keeps its tail.
	 */
	public void initHistoryFile(){
		TimeStamp ts=new TimeStamp();//i.e. 00:00
		try (RandomAccessFile raf=new RandomAccessFile(HISTORY_FILE_NAME,"rw")) {
			for (int i=0;i<WeekDay.values().length;i++) {
				ts=new TimeStamp();
				// With a resolution of 7, 1440/7 = 205.7 and the loop runs 206 times, which
				// matches the Math.ceil used for the offsets.
				for (int j=0; j<(1440.0/getTimeresolution()); j++){ // there are 1440 minutes a day i.e 60*24
					// write the timeslot first (so that file is self described
					writeFixedLengthString(WeekDay.values()[i]+"_"+ts.toString(),TIMESLOT_LENGTH,raf);
					for (int k=0;k<getPastReadingsCount();k++) {	//initiate readings with not calculated yet values
						raf.writeDouble(NOT_CALCULATED_YET);
						
					}
					ts.addMinutes(getTimeresolution());
				}
			}
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	public void initHistoryFileWithRandomData(){
		TimeStamp ts=new TimeStamp();//i.e. 00:00
		try (RandomAccessFile raf=new RandomAccessFile(HISTORY_FILE_NAME,"rw")) {
			for (int i=0;i<WeekDay.values().length;i++) {
				ts=new TimeStamp();
				for (int j=0; j<(1440.0/getTimeresolution()); j++){ // there are 1440 minutes a day i.e 60*24
					// write the timeslot first (so that file is self described
					writeFixedLengthString(WeekDay.values()[i]+"_"+ts.toString(),TIMESLOT_LENGTH,raf);
					for (int k=0;k<getPastReadingsCount();k++) {	//initiate readings with random values
						raf.writeDouble(Math.random());
						
					}
					ts.addMinutes(getTimeresolution());
				}
			}
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	public void printHistoryFile(int fractionsDigits){
		// Values of 1 or less are raised to 2.
		if(fractionsDigits<=1) fractionsDigits=2;
		DecimalFormat formatre=new DecimalFormat();
		formatre.setMaximumFractionDigits(fractionsDigits);
		try (RandomAccessFile raf = new RandomAccessFile(HISTORY_FILE_NAME,"r")) {
			for (int i=0;i<WeekDay.values().length;i++) {
				for(int j=0; j<(1440.0/getTimeresolution()); j++){ // there are 1440 minutes a day i.e 60*24
					System.out.print(readFixedLengthString(TIMESLOT_LENGTH,raf)+": ");
					for (int k=0;k<getPastReadingsCount();k++) {
						System.out.print(formatre.format(raf.readDouble()) +"\t");
					}
					System.out.print("j: "+(j+1)+" \n");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void setReadingQuick(double reading, int ageRank,WeekDay wd,TimeStamp ts ) throws IOException{
		//open file then write at a possition then close file
		RandomAccessFile raf = new RandomAccessFile(HISTORY_FILE_NAME,"rw");
		// Here ageRank is 0-based, while getReading uses a 1-based ageRank.
		raf.seek((int) (wd.ordinal()* Math.ceil(1440.0/getTimeresolution()))*getRecordLength() + ts.howManyPeriodsBefore(getTimeresolution())*getRecordLength()+TIMESLOT_LENGTH*2+8L*ageRank );
		raf.writeDouble(reading);
		raf.close();
	}
	public static void main(String[] args) throws IOException {
		AvailabilityLogger al1=new AvailabilityLogger();
		al1.setTimeresolution(7);
		// the file is laid out again for the new resolution before it is read
		al1.initHistoryFile();
		al1.printHistoryFile(2);
	}
	
	public void insertNewReading(double reading,WeekDay wd,TimeStamp ts) throws IOException {
				RandomAccessFile raf = new RandomAccessFile(HISTORY_FILE_NAME,"rw");
		int recordsInPreviousWeekDays=(int) (wd.ordinal()* Math.ceil(1440.0/getTimeresolution()));
		// With the defaults, ordinal 1 at 01:30 gives 1*144*62 + 9*62 + 30 = 9516.
		raf.seek(recordsInPreviousWeekDays*getRecordLength() + howManyPeriods(ts)*getRecordLength()+TIMESLOT_LENGTH*2 );
		//read old readings first
		double []oldReading=new double[getPastReadingsCount()];
		// All readings are read before any write, then shifted one place: [a,b,c,d] with a new r
		// becomes [r,a,b,c] and d is dropped.
		for (int i=0;i<getPastReadingsCount();i++) {
			oldReading[i]=raf.readDouble();
		}
		//set the pointer at the beginning again
		raf.seek(recordsInPreviousWeekDays*getRecordLength() + howManyPeriods(ts)*getRecordLength()+TIMESLOT_LENGTH*2 );
		//write new reading at first
		raf.writeDouble(reading);
		//write old readings
		for (int i=0;i<getPastReadingsCount()-1;i++) {
			raf.writeDouble(oldReading[i]);
		}
		raf.close();
	}//closes insetNewReading
	public double getReading(int ageRank, WeekDay wd, TimeStamp ts){
	double reading=0.0;
	try {
		RandomAccessFile raf = new RandomAccessFile(HISTORY_FILE_NAME,"rw");
		//	seek raf to the begining then find weeday int=size*getRecordLength then continue to the timeStamp time
	
		int recordsInPreviousWeekDays=(int) (wd.ordinal()* Math.ceil(1440.0/getTimeresolution()));
		// ageRank 1 is the newest reading. On an IOException, including reading past the end of
		// the file, 0.0 is returned.
		raf.seek(recordsInPreviousWeekDays*getRecordLength() + howManyPeriods(ts)*getRecordLength()+TIMESLOT_LENGTH*2+8L*(ageRank-1));
		/* last part of the seek operation are:
		 				 2 bytes * TIMESLOT_LENGTH (for the chars in the timestaomp)
		 			     another 8*(ageRank-1) to pass the readings of older age second, third.. etc
		 				*/			
		reading=  raf.readDouble();	
		
		//close file
		if (raf!=null) {
			raf.close();
		}
	} catch (IOException ex) {
		ex.printStackTrace();
	}
		return reading;
	}
	public String readFixedLengthString(int n, DataInput inStream)
			throws IOException {
		char[] chars = new char[n];
		for (int i = 0; i < n; i++)
			chars[i] = inStream.readChar();
		return new String(chars);
	}

	public void writeFixedLengthString(String toBeWritten, int n,
			DataOutput outStream) throws IOException {
		char[] chars = new char[n];
		// toBeWritten must be at most n chars, or getChars throws.
		toBeWritten.getChars(0, toBeWritten.length(), chars, 0);
		for (int i = Math.min(toBeWritten.length(), n); i < n; i++)
			chars[i] = ' ';	//pad with spaces
		outStream.writeChars(new String(chars));
	}
	private int howManyPeriods(TimeStamp ts) {
		// Truncates toward the slot start, so 01:35 at a 10 minute resolution gives 95/10 = 9, the
		// same slot as 01:30.
		return (ts.getHour()*60+ts.getMinute())/getTimeresolution();

	}
}
