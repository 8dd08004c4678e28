/*
 * Holds one person as four strings and can be passed between screens as a Parcelable.
 * Transaction_Ticket_Update builds them from JSON with the setters and also receives them back
 * from the picker. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them: id, true_name, id_number, phone.
 */
package com.selrotra.tenement.bin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One person who will stay (入住人). Transaction_Check_In returns the chosen ones as the
 * Parcelable list "list".
 */
public class Person implements Parcelable {

    private String id;
    private String true_name;
    private String id_number;
    private String phone;

    public Person() {
    }

    /**
     * Reads in the same order as writeToParcel; swapping either side would put values in the wrong
     * fields without any error.
     */
    protected Person(Parcel in) {
        id = in.readString();
        true_name = in.readString();
        id_number = in.readString();
        phone = in.readString();
    }

    /**
     * Used by Android to rebuild instances, for example when getParcelableArrayList reads the
     * "list" extra.
     */
    public static final Creator<Person> CREATOR = new Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel in) {
            return new Person(in);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(true_name);
        dest.writeString(id_number);
        dest.writeString(phone);
    }
}
