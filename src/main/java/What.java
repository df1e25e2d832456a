/**
 * Prints a fixed two-line identification string to standard output; the ${datetime} token is
 * printed unexpanded.
 */
public class What {

  public static void main(String[] args) {
    System.out.println("@(#)/repo/jenkins1/workspace/Client_Delivery/repo/crbs/build/lm/emas/nexLmU nex jvm \n"
            +"@(#)CXC1725037/25 R13Z ${datetime} 93d6b094-c79325e5-882b\n");

  }

}
