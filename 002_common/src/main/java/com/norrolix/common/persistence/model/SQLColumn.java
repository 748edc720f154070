/*
 * Holds the description of one SQL column as a mutable, cloneable bean: name, JDBC type code,
 * size, scale, nullability, key and identity settings, and encryption and hashing settings. Each
 * field is read and written only through its own getter and setter, and no method checks one value
 * against another, so callers keep them consistent. SQLResultSet fills the name, type, precision,
 * type name, scale and nullability from result set metadata. SQLResultSet and SQLTable read the
 * type code to decide how to read values and whether a column holds large objects.
 */
package com.norrolix.common.persistence.model;

import java.io.Serializable;

public class SQLColumn implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Position set only through setIndex; no constructor fills it, so it stays 0 until set.
     */
    private int        index;

    private String     name;

    /**
     * SQLResultSet stores the metadata precision here, so for a DECIMAL(10,2) column the size is
     * 10 and the scale is 2.
     */
    private int        size;

    /**
     * JDBC type code compared against java.sql.Types constants, for example Types.CLOB, to pick
     * the getter used when reading values.
     */
    private int        type;

    /**
     * Defaults to false; SQLResultSet sets it to true unless the driver reports columnNoNulls, so
     * an unknown nullability counts as nullable.
     */
    private boolean    allowNull;

    /**
     * Driver-specific type name; SQLResultSet compares it with BOOL to read BIT and TINYINT
     * columns as Boolean instead of Byte.
     */
    private String     typeName;

    /**
     * Digits after the decimal point; a positive value makes SQLResultSet round DECIMAL and
     * NUMERIC values to this many places.
     */
    private int        scale;

    private String     defaultValue;

    private String     checkConstraint;

    private boolean    isPrimaryKey;

    private String     refConstraint;

    private int        colid;

    private boolean    isIdentity;

    /**
     * The identity seed and increment both start at 1 rather than 0, so an identity column needs
     * no setter calls to get that default.
     */
    private int        i_seed        = 1;

    private int        i_increment   = 1;
    
    /**
     * The encryption ids, names and type char, and the matching hash fields below, are plain
     * values with no checks between them.
     */
    private int        enc_crypto_id;
    
    private int        enc_cipher_id;
    
    private String     enc_crypto_name;
    
    private String     enc_cipher_name;
    
    /**
     * A char field, so until set it holds the null character rather than a printable code.
     */
    private char       enc_type;
    
    private int        hash_crypto_id;
    
    private int        hash_cipher_id;
    
    private String     hash_crypto_name;
    
    private String     hash_cipher_name;
    
    private char       hash_type;
    
    private String     password;

    /**
     * Starts as an empty string rather than null, so getComment gives a non-null value until
     * setComment is passed null.
     */
    private String     comment       = "";
    

    /**
     * Leaves every field at its default, so the name and type must come from setters.
     */
    public SQLColumn() {

    }

    /**
     * Sets only name and type; size and scale stay 0.
     */
    public SQLColumn(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public SQLColumn(String name, int type, int size) {
        this.name = name;
        this.type = type;
        this.size = size;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }

    public final boolean isAllowNull() {
        return allowNull;
    }

    public final void setAllowNull(boolean allowNull) {
        this.allowNull = allowNull;
    }

    public final String getTypeName() {
        return typeName;
    }

    public final void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public final int getScale() {
        return scale;
    }

    public final void setScale(int scale) {
        this.scale = scale;
    }

    public final String getDefaultValue() {
        return defaultValue;
    }

    public final void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public final String getCheckConstraint() {
        return checkConstraint;
    }

    public final void setCheckConstraint(String checkConstraint) {
        this.checkConstraint = checkConstraint;
    }

    public final boolean isPrimaryKey() {
        return isPrimaryKey;
    }

    public final void setPrimaryKey(boolean isPrimaryKey) {
        this.isPrimaryKey = isPrimaryKey;
    }

    /**
     * @return Returns the refConstraint.
     */
    public final String getRefConstraint() {
        return refConstraint;
    }

    /**
     * @param refConstraint The refConstraint to set.
     */
    public final void setRefConstraint(String refConstraint) {
        this.refConstraint = refConstraint;
    }

    public final int getColid() {
        return colid;
    }

    public final void setColid(int colid) {
        this.colid = colid;
    }

    public final int getI_increment() {
        return i_increment;
    }

    public final void setI_increment(int i_increment) {
        this.i_increment = i_increment;
    }

    public final int getI_seed() {
        return i_seed;
    }

    public final void setI_seed(int i_seed) {
        this.i_seed = i_seed;
    }

    public final boolean isIdentity() {
        return isIdentity;
    }

    public final void setIdentity(boolean isIdentity) {
        this.isIdentity = isIdentity;
    }

    public char getEnc_type() {
        return enc_type;
    }

    public void setEnc_type(char enc_type) {
        this.enc_type = enc_type;
    }

    public char getHash_type() {
        return hash_type;
    }

    public void setHash_type(char hash_type) {
        this.hash_type = hash_type;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getEnc_cipher_id() {
        return enc_cipher_id;
    }

    public void setEnc_cipher_id(int enc_cipher_id) {
        this.enc_cipher_id = enc_cipher_id;
    }

    public int getEnc_crypto_id() {
        return enc_crypto_id;
    }

    public void setEnc_crypto_id(int enc_crypto_id) {
        this.enc_crypto_id = enc_crypto_id;
    }

    public int getHash_cipher_id() {
        return hash_cipher_id;
    }

    public void setHash_cipher_id(int hash_cipher_id) {
        this.hash_cipher_id = hash_cipher_id;
    }

    public int getHash_crypto_id() {
        return hash_crypto_id;
    }

    public void setHash_crypto_id(int hash_crypto_id) {
        this.hash_crypto_id = hash_crypto_id;
    }

    public String getEnc_cipher_name() {
        return enc_cipher_name;
    }

    public void setEnc_cipher_name(String enc_cipher_name) {
        this.enc_cipher_name = enc_cipher_name;
    }

    public String getEnc_crypto_name() {
        return enc_crypto_name;
    }

    public void setEnc_crypto_name(String enc_crypto_name) {
        this.enc_crypto_name = enc_crypto_name;
    }

    public String getHash_cipher_name() {
        return hash_cipher_name;
    }

    public void setHash_cipher_name(String hash_cipher_name) {
        this.hash_cipher_name = hash_cipher_name;
    }

    public String getHash_crypto_name() {
        return hash_crypto_name;
    }

    public void setHash_crypto_name(String hash_crypto_name) {
        this.hash_crypto_name = hash_crypto_name;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    @Override
    public String toString() {
        // Returns only the name, which is null for a column built with the no-argument constructor
        // until setName is called.
        return name;
    }

    @Override
    public Object clone() {
        // Shallow copy through Object.clone; every field is a primitive or an immutable String, so
        // the copy shares nothing that can change.
        SQLColumn obj = null;
        try {
            // The class implements Cloneable, so Object.clone does not throw here and the catch
            // block is not reached.
            obj = (SQLColumn) super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return obj;
    }

}
