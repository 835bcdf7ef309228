/*
 * Stand-in for the K-9 mail library (com.fsck.k9.mail), which no registry serves:
 * one mail address with an optional display name; parsing and header encoding go to JavaMail.
 */
package com.fsck.k9.mail;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Holds one mail address and an optional display name, keeping a blank name as null. Header
 * parsing and RFC 2047 encoding are handed to JavaMail's InternetAddress, and equality compares
 * both the address and the name.
 */
public class Address {
    private final String mAddress;
    private final String mPersonal;

    public Address(String address, String personal) {
        mAddress = address;
        mPersonal = personal == null || personal.trim().isEmpty() ? null : personal;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getPersonal() {
        return mPersonal;
    }

    /** Parses a header value (a comma separated list); malformed entries are skipped. */
    public static Address[] parse(String list) {
        List<Address> result = new ArrayList<>();
        if (list != null && !list.trim().isEmpty()) {
            try {
                for (InternetAddress a : InternetAddress.parseHeader(list, false)) {
                    if (a.getAddress() != null && !a.getAddress().isEmpty()) {
                        result.add(new Address(a.getAddress(), a.getPersonal()));
                    }
                }
            } catch (AddressException e) {
                // unparsable header: no addresses
            }
        }
        return result.toArray(new Address[result.size()]);
    }

    /** The header form: the display name quoted and, when not ASCII, RFC 2047 encoded. */
    public String toEncodedString() {
        try {
            return new InternetAddress(mAddress, mPersonal, "UTF-8").toString();
        } catch (UnsupportedEncodingException e) {
            return mAddress;
        }
    }

    public static String toEncodedString(Address[] addresses) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < addresses.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(addresses[i].toEncodedString());
        }
        return sb.toString();
    }

    public static String toString(Address[] addresses) {
        if (addresses == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < addresses.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(addresses[i].toString());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return mPersonal == null ? mAddress : mPersonal + " <" + mAddress + ">";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Address)) {
            return false;
        }
        Address other = (Address) o;
        return eq(mAddress, other.mAddress) && eq(mPersonal, other.mPersonal);
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return (mAddress == null ? 0 : mAddress.hashCode()) * 31 + (mPersonal == null ? 0 : mPersonal.hashCode());
    }
}
