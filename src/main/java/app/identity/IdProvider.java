package app.identity;

public interface IdProvider {

     String getPrimaryId();

     String getSecondaryId();

     String getTertiaryId();

}
