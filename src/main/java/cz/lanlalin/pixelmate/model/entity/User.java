package cz.lanlalin.pixelmate.model.entity;

/**
 * The advertiser of an advert detail.
 */
public class User {
    private String email;
    private String phone;

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
