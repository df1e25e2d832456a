// Stand-in for the node's MIM parser MomEnumRef: an attribute type that is one of the MOM's enums.
package se.elnolia.cello.mimparser;

public class MomEnumRef extends MomEntity {

    private final MomEnum momEnum;

    MomEnumRef(MomEnum momEnum) {
        super(momEnum.getName());
        this.momEnum = momEnum;
    }

    public MomEnum getEnum() {
        return momEnum;
    }
}
