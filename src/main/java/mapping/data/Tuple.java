/*
 * Holds an integer row and column pair with value equality, usable as a hash key.
 */
package mapping.data;

public class Tuple {
    int row;
    int col;

    public Tuple(int i, int j) {
	setRow(i);
	setCol(j);
    }

    public int getRow() {
	return row;
    }

    public void setRow(int row) {
	this.row = row;
    }

    public int getCol() {
	return col;
    }

    public void setCol(int col) {
	this.col = col;
    }

    @Override
    public String toString() {
	StringBuilder result = new StringBuilder(100);
	result.append("(").append(getRow()).append(",").append(getCol()).append(
	        ")");
	
	return result.toString();
    }
    
    public boolean equals(Object obj) {
	if((getRow() == ((Tuple)obj).getRow()) && (getCol() == ((Tuple)obj).getCol()))
	    return true;
	else
	    return false;
    }
    
    /**
     * Sum of row and column, so (1,2) and (2,1) share hash 3 yet are unequal; equal tuples always
     * hash alike.
     */
    public int hashCode() {
	return getRow()+getCol();
    }

}
